package com.landetia.wx.observationcache;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.shared.resource.ObservationParametersRequest;
import com.landetia.wx.common.shared.exceptions.ResourceValidationException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Validates requests to external interfaces of ObservationService
 */
public class ObservationServiceValidator {

    /**
     * Validates that provided locale by client is not null or blank.
     *
     * @param aLocaleName name of the locale requested by client
     */
    public void validateLocale(final String aLocaleName) {
        // isBlank also rejects empty and whitespace-only names such as "  ". A null name is
        // reported as "null" in the message.
        if ((aLocaleName == null) || StringUtils.isBlank(aLocaleName)) {
            throw new ResourceValidationException("Invalid locale " + aLocaleName);
        }
    }

    /**
     * Validates that provided station name by client is not null or blank.
     *
     * @param aStationName requested station name
     */
    public void validateStationName(final String aStationName) {
        if ((aStationName == null) || StringUtils.isBlank(aStationName)) {
            throw new ResourceValidationException("Invalid station name " + aStationName);
        }
    }

    /**
     * Validates that at least one station name is provided instead of an empty list or NULL reference
     *
     * @param aStationNames List of station names provided by client.
     */
    public void validateStationNames(final List<String> aStationNames) {
        // Only emptiness is checked, so a list holding blank or null entries passes.
        if ((aStationNames == null) || aStationNames.isEmpty()) {
            throw new ResourceValidationException("Invalid station names " + aStationNames);
        }
    }

    /**
     * Validates that a time parameter is provided by the client. Time 0 is considered an invalid value.
     *
     * @param aTimeParameter time parameter provided by client
     */
    public void validateTimeParameter(final JxDateTime aTimeParameter) {
        // Zero millis, the epoch instant, is rejected as if no time had been given.
        if ((aTimeParameter == null) || (aTimeParameter.getMillis() == 0)) {
            throw new ResourceValidationException("Invalid time parameter " + aTimeParameter);
        }
    }

    /**
     * Validates that ObservationParametersRequest is not null and that it contains at least one station name.
     *
     * @param aRequest request object conveying parameters from client to this service
     */
    public void validateObservationParametersRequest(final ObservationParametersRequest aRequest) {
        // Only the station name list is checked. Other request fields are not validated here.
        if ((aRequest == null) || aRequest.getStationNames().isEmpty()) {
            throw new ResourceValidationException("Invalid observation parameter request " + aRequest);
        }
    }

    /**
     * Validates a list of parameters provided by the client. Checks the list reference is not null and the list
     * is not empty.
     *
     * @param aParameters parameters requested by client
     */
    public void validateParameters(final List<String> aParameters) {
        // Entries are not inspected, so a list of blank strings passes.
        if ((aParameters == null) || aParameters.isEmpty()) {
            throw new ResourceValidationException("Invalid parameters " + aParameters);
        }
    }
}
