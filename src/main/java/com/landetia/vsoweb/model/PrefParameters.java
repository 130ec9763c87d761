/*
 * JAXB-bound holder for a list of PrefParameter items. It marshals as a "parameters" root element,
 * with the items inside a "settings" wrapper and each item written as a "parameters" element.
 */
package com.landetia.vsoweb.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="parameters")
@XmlAccessorType(XmlAccessType.NONE)
public class PrefParameters {


    private List<PrefParameter> parameters;

    public PrefParameters() {
        super();
        this.parameters = new ArrayList<>();
    }

    public PrefParameters(List<PrefParameter> parameters) {
        super();
        // The caller's list reference is stored as is, so later changes to that list show through
        // getParameters, and a null argument stays null.
        this.parameters = parameters;
    }

    @XmlElementWrapper(name="settings")
    @XmlElement(name="parameters")
    public List<PrefParameter> getParameters() {
        return parameters;
    }


}
