/*
 * An ordered list of filter rules that is written and read in two forms. One is a compact single
 * string with rules joined by commas. The other is a UTF-8 text file with one rule per line, where
 * comment and blank lines are skipped. Each form hands per-rule conversion to FilterRule, so a
 * plan read in one form can be written in the other.
 */
package com.hcl.onetest.results.data.client.filter;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Singular;
import lombok.Value;
import lombok.experimental.NonFinal;
import lombok.val;

/**
 * Indicates what data should be recorded and what data should not. A filter plan is an ordered list of rules.
 */
@Value
@NonFinal
@Builder
@AllArgsConstructor(access = AccessLevel.PUBLIC)
public class FilterPlan {
	
	@Singular
	List<FilterRule> rules;
	
	@Override
	public String toString() {
		return toCompactString();
	}
	
	public String toCompactString() {
		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		for(val r : this.rules) {
			if(comma)
				sb.append(',');
			r.serializeCompact(sb);
			comma = true;
		}
		return sb.toString();
	}
	
	public static FilterPlan parseCompact(String str) {
		return parseCompact(StringParser.untilEnd(str));
	}
	
	/**
	 * An empty string gives an empty plan rather than one empty rule. Otherwise each rule is read
	 * up to the next comma, and the loop continues while the character after it is a comma.
	 */
	private static FilterPlan parseCompact(StringParser parser) {
		if(parser.isEmpty())
			return new FilterPlan(Collections.emptyList());
		List<FilterRule> rules = new ArrayList<>();
		do {
			rules.add(FilterRule.parseCompact(parser.untilEndOrOneOf(",")));
		} while(parser.readChar() == ',');
		return new FilterPlan(rules);
	}
	
	public void writeToFile(OutputStream os) throws IOException {
		writeToFile(new OutputStreamWriter(os, StandardCharsets.UTF_8));
	}
	
	/**
	 * Writes each rule's keyword form on its own line and flushes the buffer, but does not close
	 * the writer, so closing stays with the caller.
	 */
	public void writeToFile(Writer writer) throws IOException {
		BufferedWriter bw = new BufferedWriter(writer);
		for(val r : this.rules) {
			bw.write(r.toString());
			bw.newLine();
		}
		bw.flush();
	}
	
	public static FilterPlan parseFile(InputStream is) throws IOException {
		return parseFile(new InputStreamReader(is, StandardCharsets.UTF_8));
	}
	
	public static FilterPlan parseFile(Reader reader) throws IOException {
		BufferedReader breader = new BufferedReader(reader);
		List<FilterRule> rules = new ArrayList<>();
		String line;
		int ln = 1;
		while((line = breader.readLine()) != null) {
			if(!isIgnoredLine(line)) {
				try {
					rules.add(FilterRule.parseFile(StringParser.untilEnd(line)));
				} catch(DataParseException e) {
					throw new DataParseException("Line {0}: {1}", e, ln, e.getMessage());
				}
			}
			++ln;
		}
		return new FilterPlan(rules);
	}
	
	private static boolean isIgnoredLine(String line) {
		// A line counts as a comment only if its very first characters are '//' or '#', so an
		// indented '#' line is parsed as a rule.
		return line.startsWith("//") || line.startsWith("#") || line.trim().isEmpty();
	}
	
}
