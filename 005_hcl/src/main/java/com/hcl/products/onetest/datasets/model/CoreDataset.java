/*
 * Describes a dataset by its project id, canonical path, classification name, classification id
 * and origin type, as an immutable value used for JSON and for equality. Jackson builds it through
 * the annotated constructor, which accepts nulls in every field. The nested builder can start
 * empty, from a Dataset, or from an existing instance, and its build step rejects a null project
 * id or canonical path. originType is read from JSON but never written back, because its getter is
 * ignored for serialization.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Unknown JSON properties are dropped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CoreDataset {

	@NotNull
	private final String projectId;
	private final String classificationName;
	private final String canonicalPath;
	private final String originType;
	private final String classificationId;

	@JsonCreator
	public CoreDataset(@JsonProperty("projectId") @NotNull String projectId, @JsonProperty("classificationName") @Nullable String classificationName,
			@JsonProperty("canonicalPath") @Nullable String canonicalPath, @JsonProperty("originType") @Nullable String originType,
			@JsonProperty("classificationId") @Nullable String classificationId) {
		this.projectId = projectId;
		this.classificationName = classificationName;
		this.canonicalPath = canonicalPath;
		this.originType = originType;
		this.classificationId = classificationId;
	}

	public static CoreDatasetBuilder builder() {
		return new CoreDatasetBuilder();
	}

	/**
	 * Copies all five fields from a Dataset. projectId(...) throws NullPointerException at once if
	 * the dataset has no project id, before build() is ever reached.
	 */
	public static CoreDatasetBuilder builder(Dataset ds) {
		return new CoreDatasetBuilder().projectId(ds.getProjectId()).classificationName(ds.getClassificationName()).canonicalPath(ds.getCanonicalPath())
		                               .originType(ds.getOriginType()).classificationId(ds.getClassificationId());
	}

	/**
	 * Returns a builder preloaded with this instance's values, so a caller can change one field
	 * and build a new object while this one stays unchanged.
	 */
	public CoreDatasetBuilder toBuilder() {
		return new CoreDatasetBuilder(this);
	}

	/**
	 * The id of the server project in which this dataset exists
	 */
	@JsonProperty("projectId")
	@NotNull
	@Schema(description = "The id of the server project in which this dataset exists")
	public String getProjectId() {
		return projectId;
	}

	/**
	 * Classification Name for encryption
	 */
	@JsonProperty("classificationName")
	@Nullable
	@Schema(description = "Classification Name for encryption")
	public String getClassificationName() {
		return classificationName;
	}

	/**
	 * The canonical path of the dataset (filepath and repo URI)
	 */
	@JsonProperty("canonicalPath")
	@Schema(description = "The canonical path of the dataset (filepath and repo URI)")
	public String getCanonicalPath() {
		return canonicalPath;
	}

	/**
	 * The origin type of this dataset; not serialized
	 */
	@JsonIgnore
	@Nullable
	public String getOriginType() {
		return originType;
	}

	/**
	 * the classification Id of the data class
	 */
	@JsonProperty("classificationId")
	@Nullable
	public String getClassificationId() {
		return classificationId;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		CoreDataset other = (CoreDataset) obj;
		// Compares all five fields, including originType, even though that field is left out of
		// JSON output.
		return Objects.equals(classificationId, other.classificationId) && Objects.equals(classificationName, other.classificationName)
				&& Objects.equals(projectId, other.projectId) && Objects.equals(originType, other.originType) && Objects.equals(canonicalPath, other.canonicalPath);
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal objects give equal hash
		// codes.
		return Objects.hash(classificationId, classificationName, originType, projectId, canonicalPath);
	}

	public static final class CoreDatasetBuilder {
		private String classificationId;
		private String projectId;
		private String classificationName;
		private String canonicalPath;
		private String originType;

		/**
		 * Package-private, so code outside the package gets a builder only through the static
		 * builder methods or toBuilder.
		 */
		CoreDatasetBuilder() {
		}

		/**
		 * Reads through the getters, so the copy carries originType as well as the serialized
		 * fields.
		 */
		private CoreDatasetBuilder(CoreDataset source) {
			this.classificationId = source.getClassificationId();
			this.projectId = source.getProjectId();
			this.classificationName = source.getClassificationName();
			this.canonicalPath = source.getCanonicalPath();
			this.originType = source.getOriginType();
		}

		public CoreDatasetBuilder classificationId(String classificationId) {
			this.classificationId = classificationId;
			return this;
		}

		public CoreDatasetBuilder projectId(String projectId) {
			// Fails at the setter rather than in build(), so a null from builder(Dataset) surfaces
			// where it was passed in.
			if(projectId == null) {
				throw new NullPointerException("Null projectId");
			}
			this.projectId = projectId;
			return this;
		}

		public CoreDatasetBuilder classificationName(String classificationName) {
			this.classificationName = classificationName;
			return this;
		}

		public CoreDatasetBuilder canonicalPath(String canonicalPath) {
			this.canonicalPath = canonicalPath;
			return this;
		}

		public CoreDatasetBuilder originType(String originType) {
			this.originType = originType;
			return this;
		}

		/**
		 * Checks projectId first and then canonicalPath, and reports only the first one missing.
		 * For example, a builder with neither set throws "Missing required property: projectId".
		 * The other three fields may stay null.
		 */
		public CoreDataset build() {
			if(this.projectId == null) {
				String missing = " projectId";
				throw new IllegalStateException("Missing required property:" + missing);
			}
			if(this.canonicalPath == null) {
				String missing = " canonicalPath";
				throw new IllegalStateException("Missing required property:" + missing);
			}
			return new CoreDataset(projectId, classificationName, canonicalPath, originType, classificationId);
		}
	}

}
