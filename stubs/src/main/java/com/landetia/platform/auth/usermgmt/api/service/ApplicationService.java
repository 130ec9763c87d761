// Stand-in for the platform's application service: the applications users can sign in to.
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface ApplicationService {

    GenericResponse<List<Application>> findApplications();
}
