package com.landetia.vsoweb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One element of PrefParameters.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class PrefParameter {
}
