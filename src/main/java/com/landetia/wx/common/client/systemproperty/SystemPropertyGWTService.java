/*
 * GWT RPC contract over the system property tree, with properties addressed either by a parent key
 * and key or as whole ClientSystemProperty trees.
 */
package com.landetia.wx.common.client.systemproperty;

import com.google.gwt.user.client.rpc.RemoteService;
import com.landetia.wx.common.client.model.ClientSystemProperty;

import java.util.List;

/**
 * Reads and writes the system properties.
 */
public interface SystemPropertyGWTService extends RemoteService {

    ClientSystemProperty saveOrUpdate(String parentKey, String key, String value);

    Boolean saveOrUpdate(ClientSystemProperty parent);

    Boolean saveOrUpdate(List<ClientSystemProperty> properties);

    boolean delete(String parentKey, String key);

    ClientSystemProperty load(String parentKey);

    List<ClientSystemProperty> loadAll();
}
