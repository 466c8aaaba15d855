package com.hcl.onetest.common.error.feign;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.validation.constraints.NotNull;

/**
 * A {@link TypeMappingErrorDecoder} whose mappings are supplied by a
 * {@link ProblemTypeScanner}.
 */
public class DefaultTypeMappingErrorDecoder extends TypeMappingErrorDecoder {

	private final ProblemTypeScanner scanner;

	/**
	 * Ctor
	 * 
	 * @param mapper a non-null object mapper instance
	 * @see ProblemTypeScanner#slowScanner()
	 */
	public DefaultTypeMappingErrorDecoder(@NotNull ObjectMapper mapper) {
		// The slow scanner is used when no scanner is given.
		this(mapper, ProblemTypeScanner.slowScanner());
	}

	/**
	 * Ctor
	 * 
	 * @param mapper  an object mapper instance
	 * @param scanner a scanner that will supply this instance with
	 *                applicable types for mapping to
	 */
	public DefaultTypeMappingErrorDecoder(ObjectMapper mapper, ProblemTypeScanner scanner) {
		super(mapper);
		this.scanner = scanner;
	}

	/**
	 * Scan a specific base package to add mappings
	 * 
	 * @param basePkg the base package to scan for error types
	 */
	public void scan(Class<?> basePkg) {
		// Each type the scanner finds under the package is registered through addMapping; calling
		// scan repeatedly adds more mappings.
		this.scanner.scan(basePkg, this::addMapping);
	}

}
