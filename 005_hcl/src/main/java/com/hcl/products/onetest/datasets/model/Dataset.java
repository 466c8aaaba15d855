/*
 * Holds an immutable description of one dataset and maps it to and from JSON through Jackson, with
 * OpenAPI descriptions on the getters. Instances come from the @JsonCreator constructor or from
 * DatasetBuilder. Jackson calls the constructor with values it matches by property name. The
 * builder gathers values through fluent setters and checks the three required ones in build before
 * calling that same constructor. toBuilder reads every getter of an existing instance into a new
 * builder, so a changed copy is made by calling toBuilder, then one or more setters, then build.
 * The two lists are copied on the way in and handed out only as read-only views, so a built
 * instance cannot be changed by any caller.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.products.onetest.datasets.model.annotations.Nullable;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Properties in incoming JSON that match no creator parameter are skipped instead of failing
 * deserialization, so a payload with extra fields still binds.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public final class Dataset implements IDatasetEditableFields {

    @NotNull
    private final String projectId;
    @NotNull
    private final String datasetId;
    private final String internalResourceId;
    private final Boolean editable;
    private final Boolean conflicted;
    private final String classificationName;
    private final String schemaDatasetId;
    private final String schemaName;
    private final String dictionaryName;
    private final String groupName;
    private final Long seed;
    private final String canonicalPath;
    private final String displayName;
    private final String displayPath;
    private final Long totalRows;
    /**
     * columnNames and encryptedColumns are private copies owned by this instance. A null list is
     * kept distinct from an empty one, and the two compare unequal in equals.
     */
    private final List<String> columnNames;
    private final List<String> encryptedColumns;
    private final String originId;
    private final String originRepoId;
    @NotNull
    private final String separator;
    private final String originPart;
    private final String originType;
    private final String originBranch;
    private final Boolean recalc;
    private final String uniqId;
    private final Integer originCurrentRow;
    private final String classificationId;
    private final Integer contentStartsOn;
    private final Integer currentRow;
    private final String datasetType;
    private final Integer namesRow;
    private final Boolean treatEmptyAsNull;
    private final String treatTextAsEmpty;
    private final String treatTextAsNull;

    /**
     * Takes all 34 values by position. Jackson matches each parameter to the JSON property of the
     * same name, and DatasetBuilder.build calls it directly. Each value is stored as given with no
     * null checks; only the two lists are copied.
     */
    @JsonCreator
    public Dataset( @JsonProperty( "projectId" ) @NotNull String projectId,
            @JsonProperty( "datasetId" ) @NotNull String datasetId,
            @JsonProperty( "internalResourceId" ) @Nullable String internalResourceId,
            @JsonProperty( "editable" ) @Nullable Boolean editable,
            @JsonProperty( "conflicted" ) @Nullable Boolean conflicted,
            @JsonProperty( "classificationName" ) @Nullable String classificationName,
            @JsonProperty( "schemaDatasetId" ) @Nullable String schemaDatasetId,
            @JsonProperty( "schemaName" ) @Nullable String schemaName,
            @JsonProperty( "dictionaryName" ) @Nullable String dictionaryName,
            @JsonProperty( "groupName" ) @Nullable String groupName,
            @JsonProperty( "seed" ) @Nullable Long seed,
            @JsonProperty( "canonicalPath" ) @Nullable String canonicalPath,
            @JsonProperty( "displayName" ) @Nullable String displayName,
            @JsonProperty( "displayPath" ) @Nullable String displayPath,
            @JsonProperty( "totalRows" ) @Nullable Long totalRows,
            @JsonProperty( "columnNames" ) @Nullable @Valid List<String> columnNames,
            @JsonProperty( "encryptedColumns" ) @Nullable @Valid List<String> encryptedColumns,
            @JsonProperty( "originId" ) @Nullable String originId,
            @JsonProperty( "originRepoId" ) @Nullable String originRepoId,
            @JsonProperty( "separator" ) @NotNull String separator,
            @JsonProperty( "originPart" ) @Nullable String originPart,
            @JsonProperty( "originType" ) @Nullable String originType,
            @JsonProperty( "originBranch" ) @Nullable String originBranch,
            @JsonProperty( "recalc" ) @Nullable Boolean recalc,
            @JsonProperty( "uniqId" ) @Nullable String uniqId,
            @JsonProperty( "originCurrentRow" ) @Nullable Integer originCurrentRow,
            @JsonProperty( "classificationId" ) @Nullable String classificationId,
            @JsonProperty( "contentStartsOn" ) @Nullable Integer contentStartsOn,
            @JsonProperty( "currentRow" ) @Nullable Integer currentRow,
            @JsonProperty( "datasetType" ) @Nullable String datasetType,
            @JsonProperty( "namesRow" ) @Nullable Integer namesRow,
            @JsonProperty( "treatEmptyAsNull" ) @Nullable Boolean treatEmptyAsNull,
            @JsonProperty( "treatTextAsEmpty" ) @Nullable String treatTextAsEmpty,
            @JsonProperty( "treatTextAsNull" ) @Nullable String treatTextAsNull ) {
        this.projectId = projectId;
        this.datasetId = datasetId;
        this.internalResourceId = internalResourceId;
        this.editable = editable;
        this.conflicted = conflicted;
        this.classificationName = classificationName;
        this.schemaDatasetId = schemaDatasetId;
        this.schemaName = schemaName;
        this.dictionaryName = dictionaryName;
        this.groupName = groupName;
        this.seed = seed;
        this.displayName = displayName;
        this.canonicalPath = canonicalPath;
        this.displayPath = displayPath;
        this.totalRows = totalRows;
        // Copying into a new ArrayList detaches the instance from the caller's list, so later
        // changes to that list do not show through the getters or change equals and hashCode. A
        // null argument stays null rather than becoming an empty list.
        this.columnNames = columnNames == null ? null : new ArrayList<>( columnNames );
        this.encryptedColumns = encryptedColumns == null ? null : new ArrayList<>( encryptedColumns );
        this.originId = originId;
        this.originRepoId = originRepoId;
        this.separator = separator;
        this.originPart = originPart;
        this.originType = originType;
        this.originBranch = originBranch;
        this.recalc = recalc;
        this.uniqId = uniqId;
        this.originCurrentRow = originCurrentRow;
        this.classificationId = classificationId;
        this.contentStartsOn = contentStartsOn;
        this.currentRow = currentRow;
        this.datasetType = datasetType;
        this.namesRow = namesRow;
        this.treatEmptyAsNull = treatEmptyAsNull;
        this.treatTextAsEmpty = treatTextAsEmpty;
        this.treatTextAsNull = treatTextAsNull;
    }

    /**
     * Starts an empty builder. projectId, datasetId and separator must all be set before build, or
     * build throws IllegalStateException.
     */
    public static DatasetBuilder builder() {
        return new DatasetBuilder();
    }

    /**
     * Seeds a new builder with every current value, including the origin fields that are left out
     * of JSON. In the built copy only the properties changed afterwards differ, and the source
     * instance is left untouched.
     */
    public DatasetBuilder toBuilder() {
        return new DatasetBuilder( this );
    }

    @Schema( description = "The id of the server project in which this dataset exists" )
    @JsonProperty( "projectId" )
    public @NotNull String getProjectId() {
        return projectId;
    }

    @Schema( description = "A unique id for the dataset" )
    @JsonProperty( "datasetId" )
    public @NotNull String getDatasetId() {
        return datasetId;
    }

    @Schema( description = "An internal UUID for the dataset (used by execution)" )
    @JsonProperty( "internalResourceId" )
    public @Nullable String getInternalResourceId() {
        return internalResourceId;
    }

    @Schema( description = "Whether a dataset is editable or not" )
    @JsonProperty( "editable" )
    public @Nullable Boolean getEditable() {
        return editable;
    }

    @Schema( description = "Whether the dataset is not the latest version on the branch" )
    @JsonProperty( "conflicted" )
    public @Nullable Boolean getConflicted() {
        return conflicted;
    }

    @Schema( description = "Classification Name for encryption" )
    @JsonProperty( "classificationName" )
    public @Nullable String getClassificationName() {
        return classificationName;
    }

    @Schema( description = "The datasetId of the OTD schema used to generate this dataset (if applicable)" )
    @JsonProperty( "schemaDatasetId" )
    public @Nullable String getSchemaDatasetId() {
        return schemaDatasetId;
    }

    @Schema( description = "OTD Schema Name" )
    @JsonProperty( "schemaName" )
    public @Nullable String getSchemaName() {
        return schemaName;
    }

    @Schema( description = "OTD Dictionary Name" )
    @JsonProperty( "dictionaryName" )
    public @Nullable String getDictionaryName() {
        return dictionaryName;
    }

    @Schema( description = "OTD Group Name" )
    @JsonProperty( "groupName" )
    public @Nullable String getGroupName() {
        return groupName;
    }

    @Schema( description = "OTD Seed" )
    @JsonProperty( "seed" )
    public @Nullable Long getSeed() {
        return seed;
    }

    @Schema( description = "The canonical path of the dataset (filepath and repo URI)" )
    @JsonProperty( "canonicalPath" )
    public String getCanonicalPath() {
        return canonicalPath;
    }

    @Schema( description = "The filepath of the dataset relative to the server project (not encoded)" )
    @JsonProperty( "displayPath" )
    public @Nullable String getDisplayPath() {
        return displayPath;
    }

    @Schema( description = "The filename, not including extension" )
    @JsonProperty( "displayName" )
    public @Nullable String getDisplayName() {
        return displayName;
    }

    @Schema( description = "Total number of content rows in this dataset (rows containing data values)" )
    @JsonProperty( "totalRows" )
    public @Nullable Long getTotalRows() {
        return totalRows;
    }

    @Schema( description = "List of all column names" )
    @JsonProperty( "columnNames" )
    public @Valid @Nullable List<String> getColumnNames() {
        // Returns a read-only view over the private copy, so add or set on the result throws
        // UnsupportedOperationException. Each call wraps the same backing list in a new view.
        return columnNames == null ? null : Collections.unmodifiableList( columnNames );
    }

    @Schema( description = "A list of any columns that are encrypted" )
    @JsonProperty( "encryptedColumns" )
    public @Valid @Nullable List<String> getEncryptedColumns() {
        // Same read-only view and null handling as getColumnNames.
        return encryptedColumns == null ? null : Collections.unmodifiableList( encryptedColumns );
    }

    /**
     * Written to JSON under the name tamAssetId, while the constructor reads this value from a
     * property named originId. The Java name and the JSON names therefore differ on output.
     */
    @Schema( description = "The TAM assetId. Needed for certain CRUD operations" )
    @JsonProperty( "tamAssetId" )
    public @Nullable String getOriginId() {
        return originId;
    }

    /**
     * Written to JSON as tamRepoId, while the constructor reads the value from originRepoId.
     */
    @Schema( description = "The TAM repoId. Used by the frontend for distinguishing between datasets with identicial paths." )
    @JsonProperty( "tamRepoId" )
    public @Nullable String getOriginRepoId() {
        return originRepoId;
    }

    /**
     * An instance from build always has a separator. One made by Jackson holds null here if
     * separator was absent from the JSON and no validator ran.
     */
    @Schema( description = "The String value that is used to separate the csv files" )
    @JsonProperty( "separator" )
    public @NotNull String getSeparator() {
        return separator;
    }

    @JsonIgnore
    public @Nullable String getOriginPart() {
        return originPart;
    }

    @JsonIgnore
    public @Nullable String getOriginType() {
        return originType;
    }

    @JsonIgnore
    public @Nullable String getOriginBranch() {
        return originBranch;
    }

    @JsonIgnore
    public @Nullable Boolean getRecalc() {
        return recalc;
    }

    @JsonProperty( "uniqId" )
    public @Nullable String getUniqId() {
        return uniqId;
    }

    @JsonIgnore
    public @Nullable Integer getOriginCurrentRow() {
        return originCurrentRow;
    }

    @Override
    @JsonProperty( "classificationId" )
    public @Nullable String getClassificationId() {
        return classificationId;
    }

    @Override
    @JsonProperty( "contentStartsOn" )
    public @Nullable Integer getContentStartsOn() {
        return contentStartsOn;
    }

    @Override
    @JsonProperty( "currentRow" )
    public @Nullable Integer getCurrentRow() {
        return currentRow;
    }

    @Override
    @JsonProperty( "datasetType" )
    public @Nullable String getDatasetType() {
        return datasetType;
    }

    @Override
    @JsonProperty( "namesRow" )
    public @Nullable Integer getNamesRow() {
        return namesRow;
    }

    @Override
    @JsonProperty( "treatEmptyAsNull" )
    public @Nullable Boolean getTreatEmptyAsNull() {
        return treatEmptyAsNull;
    }

    @Override
    @JsonProperty( "treatTextAsEmpty" )
    public @Nullable String getTreatTextAsEmpty() {
        return treatTextAsEmpty;
    }

    @Override
    @JsonProperty( "treatTextAsNull" )
    public @Nullable String getTreatTextAsNull() {
        return treatTextAsNull;
    }

    /**
     * Compares the fields with Objects.equals, so two nulls match, and lists match only with the
     * same elements in the same order. canonicalPath is not among the compared fields, so two
     * datasets that differ only in canonicalPath are equal.
     */
    @Override
    public boolean equals( Object obj ) {
        // The identity check skips the field-by-field comparison when both references point to the
        // same object.
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        // Because the class is final, this exact-class test gives the same result as an instanceof
        // check, and any Dataset argument goes on to the field comparison.
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        Dataset other = (Dataset) obj;
        return Objects.equals( classificationId, other.classificationId )
                && Objects.equals( classificationName, other.classificationName )
                && Objects.equals( columnNames, other.columnNames ) && Objects.equals( conflicted, other.conflicted )
                && Objects.equals( contentStartsOn, other.contentStartsOn )
                && Objects.equals( currentRow, other.currentRow ) && Objects.equals( datasetId, other.datasetId )
                && Objects.equals( datasetType, other.datasetType )
                && Objects.equals( dictionaryName, other.dictionaryName )
                && Objects.equals( displayName, other.displayName ) && Objects.equals( displayPath, other.displayPath )
                && Objects.equals( editable, other.editable )
                && Objects.equals( encryptedColumns, other.encryptedColumns )
                && Objects.equals( groupName, other.groupName )
                && Objects.equals( internalResourceId, other.internalResourceId )
                && Objects.equals( namesRow, other.namesRow ) && Objects.equals( originBranch, other.originBranch )
                && Objects.equals( originCurrentRow, other.originCurrentRow ) && Objects.equals( originId, other.originId )
                && Objects.equals( originPart, other.originPart ) && Objects.equals( originRepoId, other.originRepoId )
                && Objects.equals( originType, other.originType )
                && Objects.equals( projectId, other.projectId ) && Objects.equals( recalc, other.recalc )
                && Objects.equals( schemaDatasetId, other.schemaDatasetId )
                && Objects.equals( schemaName, other.schemaName ) && Objects.equals( seed, other.seed )
                && Objects.equals( separator, other.separator ) && Objects.equals( totalRows, other.totalRows )
                && Objects.equals( treatEmptyAsNull, other.treatEmptyAsNull )
                && Objects.equals( treatTextAsEmpty, other.treatTextAsEmpty )
                && Objects.equals( treatTextAsNull, other.treatTextAsNull ) && Objects.equals( uniqId, other.uniqId );
    }

    /**
     * Hashes the same 33 fields that equals compares and also leaves out canonicalPath, so equal
     * instances always produce equal hashes. The lists are read-only copies, so the hash of a
     * built instance does not change over its lifetime.
     */
    @Override
    public int hashCode() {
        return Objects.hash( classificationId, classificationName, columnNames, conflicted, contentStartsOn, currentRow,
                datasetId, datasetType, dictionaryName, displayName, displayPath, editable, encryptedColumns, groupName,
                internalResourceId, namesRow, originBranch, originCurrentRow, originId, originPart, originRepoId,
                originType, projectId, recalc, schemaDatasetId, schemaName, seed, separator, totalRows,
                treatEmptyAsNull, treatTextAsEmpty, treatTextAsNull, uniqId );
    }

    /**
     * Mutable collector of values for a Dataset that has no synchronization. Each setter returns
     * the builder for chaining. build may be called more than once, and each call yields a
     * separate instance, because the constructor copies the lists again.
     */
    public static final class DatasetBuilder {
        private String classificationId;
        private Integer contentStartsOn;
        private Integer currentRow;
        private String datasetType;
        private Integer namesRow;
        private Boolean treatEmptyAsNull;
        private String treatTextAsEmpty;
        private String treatTextAsNull;
        private String projectId;
        private String datasetId;
        private String internalResourceId;
        private Boolean editable;
        private Boolean conflicted;
        private String classificationName;
        private String schemaDatasetId;
        private String schemaName;
        private String dictionaryName;
        private String groupName;
        private Long seed;
        private String canonicalPath;
        private String displayPath;
        private String displayName;
        private Long totalRows;
        @Valid
        private List<String> columnNames;
        @Valid
        private List<String> encryptedColumns;
        private String originId;
        private String originRepoId;
        @NotNull
        private String separator;
        private String originPart;
        private String originType;
        private String originBranch;
        private Boolean recalc;
        private String uniqId;
        private Integer originCurrentRow;

        /**
         * Package-private, so code outside this package gets a builder only through
         * Dataset.builder or toBuilder.
         */
        DatasetBuilder() {}

        /**
         * Reads through the getters, so columnNames and encryptedColumns arrive as read-only
         * views. They are never changed here; build hands them to the Dataset constructor, which
         * copies them, so the new instance does not share lists with the source.
         */
        private DatasetBuilder( Dataset source ) {
            classificationId = source.getClassificationId();
            contentStartsOn = source.getContentStartsOn();
            currentRow = source.getCurrentRow();
            datasetType = source.getDatasetType();
            namesRow = source.getNamesRow();
            treatEmptyAsNull = source.getTreatEmptyAsNull();
            treatTextAsEmpty = source.getTreatTextAsEmpty();
            treatTextAsNull = source.getTreatTextAsNull();
            projectId = source.getProjectId();
            datasetId = source.getDatasetId();
            internalResourceId = source.getInternalResourceId();
            editable = source.getEditable();
            conflicted = source.getConflicted();
            classificationName = source.getClassificationName();
            schemaDatasetId = source.getSchemaDatasetId();
            schemaName = source.getSchemaName();
            dictionaryName = source.getDictionaryName();
            groupName = source.getGroupName();
            seed = source.getSeed();
            canonicalPath = source.getCanonicalPath();
            displayPath = source.getDisplayPath();
            displayName = source.getDisplayName();
            totalRows = source.getTotalRows();
            columnNames = source.getColumnNames();
            encryptedColumns = source.getEncryptedColumns();
            originId = source.getOriginId();
            originRepoId = source.getOriginRepoId();
            separator = source.getSeparator();
            originPart = source.getOriginPart();
            originType = source.getOriginType();
            originBranch = source.getOriginBranch();
            recalc = source.getRecalc();
            uniqId = source.getUniqId();
            originCurrentRow = source.getOriginCurrentRow();
        }

        /**
         * Optional setters such as this one accept null and store it, which clears the value in
         * the builder.
         */
        public DatasetBuilder classificationId( String value ) {
            this.classificationId = value;
            return this;
        }

        public DatasetBuilder contentStartsOn( Integer value ) {
            this.contentStartsOn = value;
            return this;
        }

        public DatasetBuilder currentRow( Integer value ) {
            this.currentRow = value;
            return this;
        }

        public DatasetBuilder datasetType( String value ) {
            this.datasetType = value;
            return this;
        }

        public DatasetBuilder namesRow( Integer value ) {
            this.namesRow = value;
            return this;
        }

        public DatasetBuilder treatEmptyAsNull( Boolean value ) {
            this.treatEmptyAsNull = value;
            return this;
        }

        public DatasetBuilder treatTextAsEmpty( String value ) {
            this.treatTextAsEmpty = value;
            return this;
        }

        public DatasetBuilder treatTextAsNull( String value ) {
            this.treatTextAsNull = value;
            return this;
        }

        /**
         * Required property: null is rejected at once with NullPointerException. A required
         * property that is never set is caught later by build with IllegalStateException.
         */
        public DatasetBuilder projectId( String value ) {
            if ( value == null ) {
                throw new NullPointerException( "Null projectId" );
            }
            this.projectId = value;
            return this;
        }

        public DatasetBuilder datasetId( String value ) {
            if ( value == null ) {
                throw new NullPointerException( "Null datasetId" );
            }
            this.datasetId = value;
            return this;
        }

        public DatasetBuilder internalResourceId( String value ) {
            this.internalResourceId = value;
            return this;
        }

        public DatasetBuilder editable( Boolean value ) {
            this.editable = value;
            return this;
        }

        public DatasetBuilder conflicted( Boolean value ) {
            this.conflicted = value;
            return this;
        }

        public DatasetBuilder classificationName( String value ) {
            this.classificationName = value;
            return this;
        }

        public DatasetBuilder schemaDatasetId( String value ) {
            this.schemaDatasetId = value;
            return this;
        }

        public DatasetBuilder schemaName( String value ) {
            this.schemaName = value;
            return this;
        }

        public DatasetBuilder dictionaryName( String value ) {
            this.dictionaryName = value;
            return this;
        }

        public DatasetBuilder groupName( String value ) {
            this.groupName = value;
            return this;
        }

        public DatasetBuilder seed( Long value ) {
            this.seed = value;
            return this;
        }

        public DatasetBuilder canonicalPath( String value ) {
            this.canonicalPath = value;
            return this;
        }

        public DatasetBuilder displayPath( String value ) {
            this.displayPath = value;
            return this;
        }

        public DatasetBuilder displayName( String value ) {
            this.displayName = value;
            return this;
        }

        public DatasetBuilder totalRows( Long value ) {
            this.totalRows = value;
            return this;
        }

        /**
         * Stores a copy of the given list, so later changes to the caller's list are not seen. A
         * null argument is ignored and leaves any earlier list in place. For example, after
         * toBuilder on a dataset with columns [a, b], calling columnNames(null) still builds a
         * dataset with columns [a, b].
         */
        public DatasetBuilder columnNames( List<String> value ) {
            if ( value != null ) {
                this.columnNames = new ArrayList<>( value );
            }
            return this;
        }

        /**
         * Same copy rule and null rule as columnNames.
         */
        public DatasetBuilder encryptedColumns( List<String> value ) {
            if ( value != null ) {
                this.encryptedColumns = new ArrayList<>( value );
            }
            return this;
        }

        public DatasetBuilder originId( String value ) {
            this.originId = value;
            return this;
        }

        public DatasetBuilder originRepoId( String value ) {
            this.originRepoId = value;
            return this;
        }

        /**
         * Same null rule as projectId and datasetId.
         */
        public DatasetBuilder separator( String value ) {
            if ( value == null ) {
                throw new NullPointerException( "Null separator" );
            }
            this.separator = value;
            return this;
        }

        public DatasetBuilder originPart( String value ) {
            this.originPart = value;
            return this;
        }

        public DatasetBuilder originType( String value ) {
            this.originType = value;
            return this;
        }

        public DatasetBuilder originBranch( String value ) {
            this.originBranch = value;
            return this;
        }

        public DatasetBuilder recalc( Boolean value ) {
            this.recalc = value;
            return this;
        }

        public DatasetBuilder uniqId( String value ) {
            this.uniqId = value;
            return this;
        }

        public DatasetBuilder originCurrentRow( Integer value ) {
            this.originCurrentRow = value;
            return this;
        }

        /**
         * Checks the required properties in the order projectId, datasetId, separator and reports
         * only the first missing one. For example, a builder with only separator set fails with
         * the message about projectId.
         */
        public Dataset build() {
            if ( projectId == null ) {
                throw new IllegalStateException( "Missing required property: projectId" );
            }
            if ( datasetId == null ) {
                throw new IllegalStateException( "Missing required property: datasetId" );
            }
            if ( separator == null ) {
                throw new IllegalStateException( "Missing required property: separator" );
            }
            // Arguments are positional and must follow the constructor's order, which differs from
            // the builder's field order: canonicalPath comes before displayName and displayPath,
            // and classificationId through treatTextAsNull come last. Swapping two parameters of
            // the same type would still compile and would put the values in the wrong fields.
            return new Dataset( projectId, datasetId, internalResourceId, editable, conflicted, classificationName,
                    schemaDatasetId, schemaName, dictionaryName, groupName, seed, canonicalPath, displayName,
                    displayPath, totalRows, columnNames, encryptedColumns, originId, originRepoId, separator,
                    originPart, originType, originBranch, recalc, uniqId, originCurrentRow, classificationId,
                    contentStartsOn, currentRow, datasetType, namesRow, treatEmptyAsNull, treatTextAsEmpty,
                    treatTextAsNull );
        }
    }

}
