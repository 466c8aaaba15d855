package com.hcl.onetest.datasets.client.mappings;

import com.hcl.products.onetest.datasets.model.Dataset;
import com.hcl.products.onetest.datasets.model.DatasetList;

import feign.RetryableException;

import io.swagger.v3.oas.annotations.Parameter;

import java.util.List;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "dataset")
@Validated
public interface DatasetClient {

	/**
	 * This method is used to obtain the CSV file contents of the specified dataset
	 * from the datasets service.
	 * 
	 * @param projectId    The projectId assigned to the project.
	 * @param datasetId    The datasetId assigned to the dataset.
	 * 
	 * @return Resource - the datasetFile
	 */
	@GetMapping(path = "/rest/projects/{projectId}/datasets/{datasetId}/file/")
	Resource getDatasetFile(
	        @Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the" +
            " '=' and before the '&' is the projectId.") @PathVariable("projectId") String projectId,
            @Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes " +
            "after the '=' and before the '&' is the datasetId.") @PathVariable("datasetId") String datasetId);
	
	/**
     * Returns the default project CSV file contents of the specified dataset from the  datasets service.
     * 
     * @param datasetId - The datasetId assigned to the dataset.
     * 
     * @return Resource - the datasetFile
     */
    default Resource getDatasetFile(String datasetId) {

        // Uses "wb" as the default project id.
        return getDatasetFile("wb", datasetId);
    }
	
	/**
	 * Used to check whether the datasets service is running. No dataset list will
	 * be returned when statusCheck is true.
	 * 
	 * @param projectId          The projectId assigned to the project.
	 * @param branch             Filter datasets by this branch.
	 * @param statusCheck        If true, only the service status is checked.
	 * 
	 * @return DatasetList - The datasets matching the filter criteria.
	 */
	@GetMapping(path = "/rest/projects/{projectId}/datasets/")
	DatasetList getDatasetList(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the" +
	        " '=' and before the '&' is the projectId.") @PathVariable("projectId") String projectId,
			@Parameter(description = "Based on the branch name, it will produce a list of datasets that has been filtered by the branch name that was provided.") @Valid @RequestParam(value = "branch", required = true) String branch,
			@Parameter(description = "Used to tell if dataset service is running. No dataset list will be returned") @Valid @RequestParam(value = "statusCheck", required = false, defaultValue="true") Boolean statusCheck);

	/**
	 * Returns a list that contains datasets that match the filter criteria. If this
	 * parameter does not contain branch, only datasets from the default branch are
	 * returned. You can filter the list of datasets by branch name, ignore certain
	 * dataset types. If you specify one or more column names, only datasets that
	 * contain all the columns are returned.
	 * 
	 * @param projectId          The projectId assigned to the project.
	 * @param branch             Filter datasets by this branch.
	 * @param columnNames        Filter datasets by the columns (not necessarily in
	 *                           the same order).
	 * @param ignoreTypes        Ignore these dataset types.
	 * 
	 * @return DatasetList - The datasets matching the filter criteria.
	 */
	@GetMapping(path = "/rest/projects/{projectId}/datasets/")
	DatasetList getDatasetList(
			@Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the" +
	        " '=' and before the '&' is the projectId.") @PathVariable("projectId") String projectId,
			@Parameter(description = "Based on the branch name, it will produce a list of datasets that has been filtered by the branch name that was provided.") @Valid @RequestParam(value = "branch", required = true) String branch,
			@Parameter(description = "If (a) column(s) are included, it will produce a list of datasets that has been filtered by the column(s) name(s)") @Valid @RequestParam(value = "columnNames", required = false) List<String> columnNames,
			@Parameter(description = "Filter out datasets of the specified datasetType(s). ex: csv, excel, etc.") @Valid @RequestParam(value = "ignoreTypes", required = false, defaultValue = "SCHEMA") List<String> ignoreTypes,
			@Parameter(description = "Filter datasets by TAM assetId") @Valid @RequestParam(value = "assetId", required = false) String assetId,
            @Parameter(description = "Filter datasets by classificationId") @Valid @RequestParam(value = "classificationId", required = false) String classificationId,
            @Parameter(description = "Find swap candidates for datasets matching the criteria (returns swap candidates only, excluding original matches)") @Valid @RequestParam(value = "findSwaps", required = false) Boolean findSwaps,
			@Parameter(description = "Used to tell if dataset service is running. No dataset list will be returned") @Valid @RequestParam(value = "statusCheck", required = false, defaultValue="true") Boolean statusCheck);
	
    /**
     * Returns a list that contains datasets that match the filter criteria. If
     * this parameter does not contain branch, only datasets from the default
     * branch are returned. You can filter the list of datasets by branch name,
     * ignore certain dataset types. If you specify one or more column names,
     * only datasets that contain all the columns are returned.
     * 
     * @param projectId
     *            The projectId assigned to the project.
     * @param branch
     *            Filter datasets by this branch.
     * @param columnNames
     *            Filter datasets by the columns (not necessarily in the same
     *            order).
     * @param ignoreTypes
     *            Ignore these dataset types
     * 
     * @return DatasetList - The datasets matching the filter criteria.
     */
	default DatasetList getDatasetList(String projectId, String branch, List<String> columnNames, List<String> ignoreTypes) {

        // The extra filters and statusCheck are passed as null, so the request carries no status
        // check and returns the filtered list.
        return getDatasetList(projectId, branch, columnNames, ignoreTypes,  null, null, null, null);
    }
	
	/**
     * Checks whether the datasets service is running, using the default
     * project and branch.
     * 
     * @return Boolean - return true if datasets service is running
     */
    default Boolean getDatasetServiceStatus() {

    	try {
    		
    		// Only a RetryableException counts as down, so other failures such as error statuses
    		// propagate to the caller.
    		getDatasetList("wb", "wb", true);

    	} catch (RetryableException re) {

    		return Boolean.FALSE;
    	}
        return Boolean.TRUE;
    }
    
    /**
     * Checks whether the datasets service is running for the given project
     * and branch.
     * 
     * @param projectId
     *            The projectId assigned to the project.
     * @param branch
     *            Filter datasets by this branch.
     * 
     * @return Boolean - return true if datasets service is running
     */
    default Boolean getDatasetServiceStatus(String projectId, String branch) {

    	try {
    		
    		// Unlike the no-argument overload, any exception here, error statuses included,
    		// reports the service as down.
    		getDatasetList(projectId, branch, null, null, null, null, null, true);

    	} catch (Exception re) {

    		return Boolean.FALSE;
    	}
        return Boolean.TRUE;
    }
    
    /**
	 * This method returns information about the specified dataset which is specified with the datasetId parameter
	 *
	 * @param projectId  ID of the project
	 * @param datasetId  ID of dataset
	 * @return Dataset - The metadata of the specified dataset.
	 */
	@GetMapping(value = "/rest/projects/{projectId}/datasets/{datasetId}/", produces = { MediaType.APPLICATION_JSON_VALUE } )
	Dataset getGlobalMetadata(
         @Parameter(description = "This is the Id assigned to the project. It can be found by opening a CSV file in the editor and looking for '&projectId=' in the URL. What comes after the" +
         " '=' and before the '&' is the projectId.") @PathVariable("projectId") String projectId,
        @Parameter(description = "This is the Id assigned to the dataset. It can be found by opening a CSV file in the editor and looking for '&datasetId=' in the URL. What comes after the" +
         " '=' and before the '&' is the datasetId.", required = true) @PathVariable("datasetId") String datasetId);
}
