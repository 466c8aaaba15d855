/*
 * A top-level block for one entry point. It adds the entry point's name, file id and checksum to
 * the block's JSON.
 */
package com.hcl.onetest.embedded.report.callgraph.codestructure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class EntryPoint extends StatementBloc{
	private String name;
	private long idfile=-1;
	private long checksum=-1;


	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getIdfile() {
		return idfile;
	}
	public void setIdfile(long idfile) {
		this.idfile = idfile;
	}
	public long getChecksum() {
		return checksum;
	}
	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	@Override
	public JsonElement toJson() {
		JsonObject m= (JsonObject)super.toJson();
		// Replaces the "bloc" type written by StatementBloc.toJson, because addProperty overwrites
		// an existing key.
		m.addProperty("type", "entrypoint");
		m.addProperty("name",name);
		m.addProperty( "idfile", idfile);
		m.addProperty("checksum", checksum);
		return m;
	}


}
