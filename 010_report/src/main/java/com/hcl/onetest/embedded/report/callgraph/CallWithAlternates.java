/*
 * Extends a call with alternate call sites, the other line and column positions and their call
 * counts where an equivalent call appears, serialised under "alternates" next to the base call's
 * JSON.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CallWithAlternates extends Call {

    /**
     * Equality compares line and column only, so contains finds a site whatever its call count.
     */
    public static class LineCol {
        public int line;
        public int col;
        public int nbCalled = 0;

        public LineCol(int l, int c, int nb) {
            line = l;
            col = c;
            nbCalled = nb;
        }

        public JsonElement toJson()
        {
            JsonObject res = new JsonObject();
            res.addProperty("line", line);
            res.addProperty("col", col);
            res.addProperty("nbcalled", nbCalled);
            return res;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LineCol){
                return (((LineCol)obj).line == line && ((LineCol)obj).col == col);
            }
            return false;
        }

        public static boolean contains(List<LineCol> list, LineCol lc) {
            for(LineCol l: list) {
                if(l.equals(lc))
                    return true;
            }
            return false;
        }
    }

    private List<LineCol> alternates = new ArrayList<LineCol>();

    public CallWithAlternates() {
        super();
    }

    public CallWithAlternates(Call c) {
        super(c);
    }

    /**
     * Copies the alternates into a new list holding the same LineCol objects, so adding to the
     * copy's list leaves the source's list unchanged.
     */
    public CallWithAlternates(CallWithAlternates c) {
        super(c);
        for(LineCol lc: c.getAlternates()) {
            alternates.add(lc);
        }
    }

    public List<LineCol> getAlternates() {
        return alternates;
    }

    public void setAlternates(List<LineCol> alternates) {
        this.alternates = alternates;
    }

    @Override
    public JsonElement toJson()
    {
        JsonObject root = (JsonObject) super.toJson();
        JsonArray fs = new JsonArray();
        for (LineCol lc : alternates) {
            fs.add(lc.toJson());
        }
        root.add("alternates", fs);

        return root;
    }

}
