package com.hcl.onetest.datasets.client.mappings;

import com.hcl.products.onetest.datasets.model.AddRowsBody;
import com.hcl.products.onetest.datasets.model.ColumnsList;
import com.hcl.products.onetest.datasets.model.Cursor;
import com.hcl.products.onetest.datasets.model.CursorEditableFields;
import com.hcl.products.onetest.datasets.model.Dataset;
import com.hcl.products.onetest.datasets.model.RowList;

import io.swagger.v3.oas.annotations.Parameter;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Every method maps to a path under /rest/projects/{projectId}/datasets/{datasetId}, and the
 * trailing slashes are part of those paths.
 */
@FeignClient(name = "cursor")
@Validated
public interface CursorClient {

	/**
	 * This method adds the specified columns to the specified dataset associated
	 * with the specified cursor.
	 * 
	 * @param projectId  Id of project.
	 * @param datasetId  Id of dataset.
	 * @param cursorId   Id of cursor.
	 * @param columnList List of columns to add. Columns not specified are set to
	 *                   blank.
	 */
	@PostMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/columns/", consumes = {
			"application/json" })
	Void addColumns(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the" +
			        " '=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes " +
			        "after the '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@Parameter(description = "The column(s) to insert into the specified dataset") @Valid @RequestBody ColumnsList columnList);

	/**
	 * This method adds the specified rows to the specified dataset associated with
	 * the specified cursor.
	 * 
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursorId  Id of cursor.
	 * @param addRowsBody  List of rows to add. Rows not specified are set to blank.
	 */
	@PostMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/rows/", consumes = {
			"application/json" })
	Void addRows(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the " +
			        "'=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after " +
			        "the '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@Parameter(description = "The row(s) to insert into the specified dataset") @Valid @RequestBody AddRowsBody addRowsBody);

	/**
	 * This method creates a client-side cursor for the specified dataset on this
	 * project/branch and returns the cursor identifier.
	 * 
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursorId  Id of cursor.
	 * @param cursor    {@link Cursor}
	 * @return {@link Cursor}
	 */
	@PostMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/", produces = {
			"application/json" }, consumes = { "application/json" })
	Cursor createCursorClient(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after " +
			        "the '=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the " +
			        "'=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@Parameter(description = "The properties of the cursor") @Valid @RequestBody Cursor cursor);		

	/**
	 * This method creates a server-side cursor for the specified dataset on this
	 * project/branch and returns the cursor identifier.
	 * 
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursor    {@link Cursor}
	 * @return {@link Cursor}
	 */
	@PostMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/", produces = {
	        "application/json" }, consumes = { "application/json" })
	Cursor createCursorServer(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after " +
			        "the '=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the " +
			        "'=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "The properties of the cursor") @Valid @RequestBody Cursor cursor);
	
	/**
	 * Creates a cursor for a dataset in the default project.  The datasets client service will be used in order to 
	 * create this cursor. If a {@link Cursor} does not provide a cursorId value, a server-side cursor 
	 * will be created.
	 * If a cursorId value is provided with the Cursor, the datasets client service will 
	 * will create a client-side cursor. The caller is required to supply a unique client cursorId 
	 * value for this dataset. A caller can create multiple client-side cursors for the same 
	 * dataset. To retrieve a particular cursor, the cursorId parameter is used
	 * in future calls.
	 * 
	 * @param datasetId Id of dataset.
	 * @param cursorOptions {@link Cursor}
	 * 
	 * @return newly created cursor
	 */
	default Cursor createCursor(String datasetId, Cursor cursorOptions) {

        // "wb" is the project id used for the default project.
        return createCursor("wb", datasetId, cursorOptions);
    }	
	
	/**
	 * Creates a cursor for a dataset.  The datasets client service will be used in order to 
	 * create this cursor. If a {@link Cursor} does not provide a cursorId value, a server-side cursor 
	 * will be created.
	 * If a cursorId value is provided with the Cursor, the datasets client service will 
	 * will create a client-side cursor. The caller is required to supply a unique client cursorId 
	 * value for this dataset. A caller can create multiple client-side cursors for the same 
	 * dataset. To retrieve a particular cursor, the cursorId parameter is used
	 * in future calls.
	 * 
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursorOptions {@link Cursor}
	 * 
	 * @return newly created cursor
	 */
	default Cursor createCursor(String projectId, String datasetId, Cursor cursorOptions) {

	    // A null cursor id selects a server-side cursor; any other value, including an empty
	    // string, is sent as the cursor id of a client-side cursor.
	    if (cursorOptions.getCursorId() == null) {
                return createCursorServer(projectId, datasetId, cursorOptions);
            } else {
                // The cursor id goes into the path and also stays in the body.
                return createCursorClient(projectId, datasetId, cursorOptions.getCursorId(), cursorOptions);
            }
    }
	

	/**
	 * This method removes the specified columns from the specified dataset
	 * associated with the specified cursor.
	 * 
	 * @param projectId     Id of project.
	 * @param datasetId     Id of dataset.
	 * @param cursorId      Id of cursor.
	 * @param nameOfColumns list of columns to delete
	 */
	@DeleteMapping("/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/columns/")
	Void deleteColumns(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the " +
			        "'=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the " +
			        "'=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@NotNull @Parameter(description = "The column(s) to delete from the specified dataset", required = true) @Valid @RequestParam(value = "columnNames", required = true) List<String> nameOfColumns);
	

	/**
	 * This method closes the cursor for the specified dataset on this project/branch. 
	 * 
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursorId Id of cursor
	 */
	@DeleteMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/")
	Void deleteCursor(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes " +
			        "after the '=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after" +
			        " the '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId) ;

	/**
	 * This method closes the cursor for the specified dataset on the default project. 
	 * 
	 * @param datasetId Id of dataset.
	 * @param cursorId Id of cursor
	 */
	default Void deleteCursor(String datasetId, String cursorId) {

        // Uses the same default project id as the other default overloads.
        return deleteCursor("wb", datasetId, cursorId);
    }		
	
	/**
	 * This method changes the properties on the specified cursor.
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursorId Id of cursor
	 * @param cursorEditableFields The properties of the cursor to modify.
	 * @return The modified cursor.
	 */
	@PutMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/", consumes = MediaType.APPLICATION_JSON_VALUE)
	Cursor modifyCursor(
			@Parameter(description = "Id of project", required = true) @PathVariable("projectId")	String projectId,
			@Parameter(description = "Id of dataset", required = true) @PathVariable("datasetId")	String datasetId,
			@Parameter(description = "Id of cursor", required = true) @PathVariable("cursorId")	String cursorId,
			@Parameter(description = "The properties of the cursor to modify") @Valid @RequestBody CursorEditableFields cursorEditableFields);
	

	/**
	 * This method removes the specified rows from the specified dataset associated
	 * with the specified cursor.
	 * 
	 * @param projectId  Id of project.
	 * @param datasetId  Id of dataset.
	 * @param cursorId   Id of cursor.
	 * @param rowIndex   List of rows to delete. If not specified then the <code>fromRow</code>
	 *                   and <code>toRow</code> has higher priority.
	 * @param fromRow    Delete from this row on. <code>toRow</code> should be
	 *                   specified for this to be effective. Has higher priority than rowIndex. 
	 *                   If not specified, set to 0.
	 * @param toRow      Delete up to but not including this row.
	 *                   If not specified, set to end of dataset.
	 */
	@DeleteMapping("/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/rows/")
	Void deleteRows(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after " +
			        "the '=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after " +
			        "the '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@Parameter(description = "A specific row number to delete from the specified dataset") @Valid @RequestParam(value = "row", required = false) List<Integer> rowIndex,
			@Parameter(description = "Can be used with toRow to specify a range of rows to delete, takes priority over 'row'") @Valid @RequestParam(value = "fromRow", required = false) Integer fromRow,
			@Parameter(description = "Can be used with fromRow to specify a range of rows to delete, takes priority over 'row'") @Valid @RequestParam(value = "toRow", required = false) Integer toRow);
	



	/**
	 * This method returns metadata for the specified dataset without changing the
	 * current state of the specified cursor.
	 * 
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursorId  Id of cursor.
	 * 
	 * @return Metadata for the specified dataset.
	 */
	@GetMapping(path = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/metadata/", produces = {
			"application/json" })
	Dataset getMetadata(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the " +
			        "'=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the" +
			        " '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId);

	/**
	 * This method returns the rows specified for the specified dataset without
	 * changing the current state of the specified cursor.
	 * 
	 * @param projectId  Id of project.
	 * @param datasetId  Id of dataset.
	 * @param cursorId   Id of cursor.
	 * @param rows       List of rows to return. If not specified then the
	 *                   <code>fromRow</code> and <code>toRow</code> has higher
	 *                   priority.
	 * @param fromRow    Start returning the data from this row. If not specified,
	 *                   set to 0.
	 * @param toRow      End returning the data before this row. If not specified,
	 *                   set to the end of dataset.
	 * @param decrypt    If true, any encrypted values will be decrypted in the
	 *                   response.
	 * 
	 *
	 * @return Returns a list of list of string values, representing the values
	 *         requested for the specified dataset.
	 */
	@GetMapping(path = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/rows/", produces = {
			"application/json" })
	List<List<String>> getRows(
	        @Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the " +
                    "'=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
            @Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the" +
                    " '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
            @Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@Parameter(description = "A specific row number to be retrieved from the specified dataset") @Valid @RequestParam(value = "row", required = false) List<Integer> rows,
			@Parameter(description = "Can be used with toRow to specify a range of rows to get, takes priority over 'row'") @Valid @RequestParam(value = "fromRow", required = false) Integer fromRow,
			@Parameter(description = "Can be used with fromRow to specify a range of rows to get, takes priority over 'row'") @Valid @RequestParam(value = "toRow", required = false) Integer toRow,
			@Parameter(description = "If true, any encrypted values will be decrypted in the response") @Valid @RequestParam(value = "decrypt", required = false) Boolean decrypt);

	/**
	 * This method returns the next row(s) in this dataset and advances
	 * the next row pointer on the specified cursor.
	 * 
	 * @param projectId Id of project.
	 * @param datasetId Id of dataset.
	 * @param cursorId  Id of cursor.
	 * @param countRow How many rows to get. Also increments the cursor by this amount.
	 *
	 * @return Row List object representing the current row position and payload.
	 */
	@PutMapping(path = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/rows/next/", produces = {
			"application/json" }, consumes = { "application/json" })
	RowList nextRow(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the " +
			        "'=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
			@Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the" +
			        " '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
			@Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@Parameter(description = "How many rows to get (public 1). Also increments cursor by this amount.") @Valid @RequestBody Integer countRow);

	/**
	 * This method sets values of the specified rows in the specified dataset
	 * associated with the specified cursor.
	 * 
	 * @param projectId	    Id of project.
	 * @param datasetId	    Id of dataset.
	 * @param cursorId	    Id of cursor.
	 * @param rowList	    Rows to be modified.
	 * @return Void
	 */
	@PutMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/rows/",  consumes= MediaType.APPLICATION_JSON_VALUE)
    Void modifyRows(
		@Parameter(description = "Id of project", required = true) @PathVariable("projectId")	String projectId,
		@Parameter(description = "Id of dataset", required = true) @PathVariable("datasetId")	String datasetId,
		@Parameter(description = "Id of cursor", required = true) @PathVariable("cursorId")	String cursorId,
		@Parameter(description = "The rows to modify", required = true) @Valid @RequestBody  RowList rowList);

	/**
	 * This method returns the rows specified for the specified dataset without
	 * changing the current state of the specified cursor.
	 * 
	 * @param projectId  Id of project.
	 * @param datasetId  Id of dataset.
	 * @param cursorId   Id of cursor.
	 * @param rowIndex   List of rows to return. If not specified then the
	 *                   <code>fromRow</code> and <code>toRow</code> has higher
	 *                   priority.
	 * @param fromRow    Start returning the data from this row. If not specified,
	 *                   set to 0.
	 * @param toRow      End returning the data before this row. If not specified,
	 *                   set to the end of dataset.
	 * @param decrypt    If true, any encrypted values will be decrypted in the
	 *                   response.
	 * @param columnFilterList List of column names. Only data of these columns will be returned. If not specified, no filtering is done.
	 * 
	 *
	 * @return Returns a list of list of string values, representing the values
	 *         requested for the specified dataset.
	 */
	@GetMapping(path = "/rest/projects/{projectId}/datasets/{datasetId}/cursors/{cursorId}/rows/", produces = {
			"application/json" })
	List<List<String>> getRows(
	        @Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the " +
                    "'=' and before the '&' is the projectId.", required = true) @PathVariable("projectId") String projectId,
            @Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the" +
                    " '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId,
            @Parameter(description = "This is the Id assigned to the cursor.", required = true) @PathVariable("cursorId") String cursorId,
			@Parameter(description = "A specific row number to be retrieved from the specified dataset") @Valid @RequestParam(value = "row", required = false) List<Integer> rowIndex,
			@Parameter(description = "Can be used with toRow to specify a range of rows to get, takes priority over 'row'") @Valid @RequestParam(value = "fromRow", required = false) Integer fromRow,
			@Parameter(description = "Can be used with fromRow to specify a range of rows to get, takes priority over 'row'") @Valid @RequestParam(value = "toRow", required = false) Integer toRow,
			@Parameter(description = "If true, any encrypted values will be decrypted in the response") @Valid @RequestParam(value = "decrypt", required = false) Boolean decrypt,
			@Parameter(description = "Only retrieve rows for specific columns") @Valid @RequestParam(value = "columnFilterList", required = false) List<String> columnFilterList);
	

}
