// Stand-in for the platform's observation request (read by a class that nothing reaches).
package com.landetia.platform.webui.observation.shared.resource;

import java.util.List;

public interface ObservationParametersRequest {

    List<String> getStationNames();
}
