// Stand-in for the platform's application service: the application codes listed in the users file.
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UsersFileApplicationService implements ApplicationService {

    private final List<String> codes;

    public UsersFileApplicationService(Collection<String> codes) {
        this.codes = new ArrayList<>(codes);
    }

    /** A new list on each call, as the caller sorts it in place. */
    @Override
    public GenericResponse<List<Application>> findApplications() {
        List<Application> applications = new ArrayList<>();
        for (String code : codes) {
            applications.add(new Application(code));
        }
        return GenericResponse.ok(applications);
    }
}
