/*
 * Bridges GWT clients to SystemPropertyService, converting between ClientSystemProperty objects
 * and SystemProperty models with the overloaded transform methods. Properties form a parent/child
 * tree addressed by parent key and key. The save methods flatten client objects into
 * saveOrUpdate(parentKey, key, value) calls, while load and loadAll convert service results back,
 * children included. The transform overload is chosen by the argument's static type, so each
 * recursive call converts in the same direction as its caller.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.vsoweb.model.SystemProperty;
import com.landetia.vsoweb.service.SystemPropertyService;
import com.landetia.wx.common.client.model.ClientSystemProperty;
import com.landetia.wx.common.client.systemproperty.SystemPropertyGWTService;
import com.landetia.wx.common.service.BaseGWTService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemPropertyGWTServiceImpl extends BaseGWTService implements SystemPropertyGWTService {

    private static final long serialVersionUID = -6042232045512719680L;

    @Autowired
    private transient SystemPropertyService systemPropertyService;

    @Override
    public ClientSystemProperty saveOrUpdate(String parentKey, String key, String value) {
        return transform(systemPropertyService.saveOrUpdate(parentKey, key, value));
    }

    @Override
    public Boolean saveOrUpdate(ClientSystemProperty parent) {
        // With no children the property is saved at top level under a null parent key; otherwise
        // only the children are written, each under the parent's key, and the parent's own value
        // is not passed on.
        if (parent.getChildProperties().isEmpty()) {
            systemPropertyService.saveOrUpdate(null, parent.getKey(), parent.getValue());
        } else {
            for (ClientSystemProperty property : parent.getChildProperties()) {
                systemPropertyService.saveOrUpdate(parent.getKey(), property.getKey(), property.getValue());
            }
        }
        return true;
    }

    @Override
    public Boolean saveOrUpdate(List<ClientSystemProperty> properties) {
        // Each single save returns true, so the combined result is true whenever every save
        // finishes without throwing; an empty list also gives true.
        boolean res = true;
        for (ClientSystemProperty property : properties){
            res &= saveOrUpdate(property);
        }
        return res;
    }

    @Override
    public boolean delete(String parentKey, String key) {
        return systemPropertyService.delete(parentKey, key);
    }

    @Override
    public ClientSystemProperty load(String parentKey) {
        return transform(systemPropertyService.getByKey(parentKey));
    }

    @Override
    public List<ClientSystemProperty> loadAll() {
        return transform(systemPropertyService.getAll());
    }

    /**
     * A null input yields an empty SystemProperty rather than null; parentId is not copied in this
     * direction, so the tree is carried only through the children list.
     */
    protected SystemProperty transform(ClientSystemProperty clientProperty) {
        SystemProperty systemProperty = new SystemProperty();
        if (clientProperty != null) {
            systemProperty.setId(clientProperty.getId());
            systemProperty.setKey(clientProperty.getKey());
            systemProperty.setValue(clientProperty.getValue());
            List<SystemProperty> childProperties = new ArrayList<SystemProperty>();
            for(ClientSystemProperty prop : clientProperty.getChildProperties()) {
                childProperties.add(transform(prop));
            }
            systemProperty.setChildren(childProperties);
        }
        return systemProperty;
    }

    protected ClientSystemProperty transform(SystemProperty systemProperty) {
        // Null maps to null here, and a null child set becomes an empty list, so any non-null
        // result has a non-null children list in the set's iteration order.
        ClientSystemProperty clientProperty = null;
        if (systemProperty != null) {
            clientProperty = new ClientSystemProperty();
            clientProperty.setId(systemProperty.getId());
            clientProperty.setKey(systemProperty.getKey());
            clientProperty.setValue(systemProperty.getValue());
            clientProperty.setParentId(systemProperty.getParentId());
            List<ClientSystemProperty> childProperties = new ArrayList<ClientSystemProperty>();
                Set<SystemProperty> vsoChildProperties = systemProperty.getChildProperties();
                if (vsoChildProperties != null) {
                    for (SystemProperty prop : vsoChildProperties) {
                        childProperties.add(transform(prop));
                }
            }
            clientProperty.setChildProperties(childProperties);
        }
        return clientProperty;
    }

    protected List<ClientSystemProperty> transform(List<SystemProperty> systemPropertyList) {
        List<ClientSystemProperty> clientPropertyList = new ArrayList<ClientSystemProperty>();
        // Null elements come out as null entries, so the result always has the same size and order
        // as the input.
        for (SystemProperty prop : systemPropertyList) {
            clientPropertyList.add(transform(prop));
        }
        return clientPropertyList;
     }
}
