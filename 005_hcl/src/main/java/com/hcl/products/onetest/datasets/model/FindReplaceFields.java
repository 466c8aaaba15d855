/*
 * Immutable request body for a find, or a find-and-replace, over a dataset's cells. Jackson builds
 * it through the single creator, which gives every omitted option except find and replace a
 * default. As a result, only find can fail its @NotNull check. Positions treat 1 as the first row
 * and column, in line with the @Min(1) bounds.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public final class FindReplaceFields {

    @JsonProperty("find")
    @NotNull
    private final String find;

    /**
     * Null is permitted and kept as is, unlike the options below, which never stay null.
     */
    @JsonProperty("replace")
    @Nullable
    private final String replace;

    /**
     * Defaults to 1 when absent, but an explicit 0 or negative value is stored and only rejected
     * by validation.
     */
    @JsonProperty("startRow")
    @NotNull
    @Min(1)
    private final Integer startRow;

    @JsonProperty("startColumn")
    @NotNull
    @Min(1)
    private final Integer startColumn;

    @JsonProperty("replaceAll")
    @NotNull
    private final Boolean replaceAll;

    @JsonProperty("caseSensitive")
    @NotNull
    private final Boolean caseSensitive;

    @JsonProperty("matchWholeWord")
    @NotNull
    private final Boolean matchWholeWord;

    @JsonProperty("useRegex")
    @NotNull
    private final Boolean useRegex;

    @JsonCreator
    public FindReplaceFields(
        @JsonProperty("find") String find,
        @JsonProperty("replace") String replace,
        @JsonProperty("startRow") Integer startRow,
        @JsonProperty("startColumn") Integer startColumn,
        @JsonProperty("replaceAll") Boolean replaceAll,
        @JsonProperty("caseSensitive") Boolean caseSensitive,
        @JsonProperty("matchWholeWord") Boolean matchWholeWord,
        @JsonProperty("useRegex") Boolean useRegex
    ) {
        this.find = find;
        this.replace = replace;
        // Example: a body of just {"find":"x"} becomes find x, replace null, a start at row 1 and
        // column 1, and replaceAll, caseSensitive, matchWholeWord and useRegex all false.
        this.startRow = startRow != null ? startRow : 1;
        this.startColumn = startColumn != null ? startColumn : 1;
        // Each flag defaults to false, so the getters below never return null.
        this.replaceAll = replaceAll != null ? replaceAll : false;
        this.caseSensitive = caseSensitive != null ? caseSensitive : false;
        this.matchWholeWord = matchWholeWord != null ? matchWholeWord : false;
        this.useRegex = useRegex != null ? useRegex : false;
    }

    /**
     * May be null if the creator received none, since no default is applied.
     */
    @Schema(description = "Search for results matching this string/regex")
    public String getFind() {
        return find;
    }

    @Schema(description = "If specified, matching result(s) will be replaced with this string")
    public String getReplace() {
        return replace;
    }

    @Schema(description = "The row to start the search on (default is 1)")
    public Integer getStartRow() {
        return startRow;
    }

    @Schema(description = "The column to start the search on (default is 1)")
    public Integer getStartColumn() {
        return startColumn;
    }

    @Schema(description = "If true, all matching results in the dataset will be replaced (default is false)")
    public Boolean getReplaceAll() {
        return replaceAll;
    }

    @Schema(description = "If true, search will be case sensitive (default is false)")
    public Boolean getCaseSensitive() {
        return caseSensitive;
    }

    @Schema(description = "If true, search will only match whole words (default is false)")
    public Boolean getMatchWholeWord() {
        return matchWholeWord;
    }

    @Schema(description = "If true, search string will be treated as a regex (default is false)")
    public Boolean getUseRegex() {
        return useRegex;
    }

}
