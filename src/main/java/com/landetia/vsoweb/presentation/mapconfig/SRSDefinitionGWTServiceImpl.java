/*
 * Serves SRS definitions and map menu items from two in-memory lists that the constructor fills
 * with fixed sample entries, so nothing outlives the servlet instance. Every public method is
 * synchronized on the instance, and that one lock is what both lists rely on. Finds hand back new
 * list copies, and deletes remove at most the first stored entry whose match key equals the
 * argument's. Saves treat each incoming object as a replacement for an equal-keyed entry or as a
 * new one. The match key is the value string for SRS definitions and the title for menu items, and
 * ids play no part in matching.
 */
package com.landetia.vsoweb.presentation.mapconfig;

import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.vsoweb.client.exceptions.ObjectAlreadyExistsException;
import com.landetia.wx.common.service.BaseGWTService;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;
import com.landetia.wx.mapviewcontext.shared.service.SRSDefinitionGWTService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SRSDefinitionGWTServiceImpl extends BaseGWTService implements SRSDefinitionGWTService
{
    private static final long serialVersionUID = -7384904461941391599L;

    private final Log logger = LogFactory.getLog(SRSDefinitionGWTServiceImpl.class);

    /**
     * Read and changed only under this instance's lock, since all requests share the servlet. The
     * find methods return copies, so an answer being written doesn't race a later save or delete.
     */
    private final List<SRSDefinition> srsList;
    /**
     * Holds menu items under the same lock as srsList; list order is insertion order, not the
     * order index each item carries.
     */
    private final List<MapMenuItem> menuList;

    public SRSDefinitionGWTServiceImpl()
    {
        // this is a stub - just mock some values here
        srsList = new ArrayList<SRSDefinition>();
        SRSDefinition srs1 = new SRSDefinition();
        srs1.setValue("EPSG:4326");
        srs1.setMinExtentX(-180.0);
        srs1.setMaxExtentX(180.0);
        srs1.setMinExtentY(-90.0);
        srs1.setMaxExtentY(90.0);
        srs1.setMaxResolution(1.0);
        srs1.setId(1L);
        srs1.setUnits("degrees");
        srsList.add(srs1);

        SRSDefinition srs2 = new SRSDefinition();
        srs2.setValue("EPSG:900913");
        srs2.setMinExtentX(-180.0);
        srs2.setMaxExtentX(180.0);
        srs2.setMinExtentY(-85.0);
        srs2.setMaxExtentY(85.0);
        srs2.setMaxResolution(156543.0339);
        srs2.setId(2L);
        srs2.setUnits("m");
        srsList.add(srs2);

        menuList = new ArrayList<MapMenuItem>();
        MapMenuItem menu1 = new MapMenuItem();
        menu1.setId(0L);
        menu1.setMenuItemTitle("Base maps");
        menu1.setOrderIndex(0);
        menuList.add(menu1);

        MapMenuItem menu2 = new MapMenuItem();
        menu2.setId(1L);
        menu2.setMenuItemTitle("Landetia overlays");
        // Order index differs from list order. "Third party overlays" has index 1 and this item
        // has 2, so sorting by index puts third party before Landetia.
        menu2.setOrderIndex(2);
        menuList.add(menu2);

        MapMenuItem menu3 = new MapMenuItem();
        menu3.setId(2L);
        menu3.setMenuItemTitle("Third party overlays");
        menu3.setOrderIndex(1);
        menuList.add(menu3);
    }

    @Override
    public synchronized List<SRSDefinition> findAllSRSDefinitions()
    {
        // this is a stub
        logger.info("findAllSRSDefinitions");
        return new ArrayList<SRSDefinition>(srsList);
    }

    @Override
    public synchronized void delete(SRSDefinition tempSRSDefinition) throws CannotDeleteException
    {
        // A null argument fails here with a NullPointerException, before the list is searched.
        logger.info("delete " + tempSRSDefinition.getValue());

        for (SRSDefinition srs : srsList)
        {
            // Entries are matched by value string only; ids are not compared. A null value matches
            // only a null value.
            if (Objects.equals(srs.getValue(), tempSRSDefinition.getValue()))
            {
                logger.info("found srs " + srs + " = tempSRS " + tempSRSDefinition);
                // Breaking right after the removal matters, because going on with the for-each
                // loop over the changed ArrayList can throw ConcurrentModificationException on the
                // next step.
                srsList.remove(srs);
                break;
            }
        }
    }

    @Override
    public synchronized List<SRSDefinition> saveOrUpdate(List<SRSDefinition> tempSRSDefinitions) throws ObjectAlreadyExistsException
    {
        // msg collects every incoming value so that the whole batch is logged as one line after
        // the loop.
        String msg = "saveOrUpdate";
        for (SRSDefinition c : tempSRSDefinitions)
        {
            msg += " " + c.getValue();
            // Each incoming object evicts the first stored entry with an equal value and is then
            // appended, so an updated entry moves to the end of the list. Duplicates in one batch
            // collapse: saving [A1, A2] with the same value over a stored A removes A and adds A1,
            // then removes A1 and adds A2, leaving only A2.
            for (SRSDefinition srs : srsList)
            {
                if (Objects.equals(srs.getValue(), c.getValue()))
                {
                    logger.info("found srs " + srs + " = c " + c);
                    srsList.remove(srs);
                    break;
                }
            }
            srsList.add(c);
        }
        logger.info(msg);
        // The caller's own list is returned, and the same objects are now held in srsList, so
        // changes made to them later show up in the stored entries.
        return tempSRSDefinitions;
    }

    @Override
    public synchronized List<MapMenuItem> findAllMenus()
    {
        // this is a stub
        logger.info("findAllSRSDefinitions");
        return new ArrayList<MapMenuItem>(menuList);
    }

    @Override
    public synchronized void deleteMenu(MapMenuItem tempMenu) throws CannotDeleteException
    {
        logger.info("delete " + tempMenu.getMenuItemTitle());

        for (MapMenuItem menu : menuList)
        {
            // Menu items are matched on title only and ids are ignored; a null title matches only
            // a null title.
            if (Objects.equals(menu.getMenuItemTitle(), tempMenu.getMenuItemTitle()))
            {
                logger.info("found menu " + menu + " = tempMenu " + tempMenu);
                menuList.remove(menu);
                break;
            }
        }
    }

    @Override
    public synchronized List<MapMenuItem> saveOrUpdateMenus(List<MapMenuItem> tempMenus) throws ObjectAlreadyExistsException
    {
        String msg = "saveOrUpdate";
        for (MapMenuItem c : tempMenus)
        {
            msg += " " + c.getMenuItemTitle();
            for (MapMenuItem menu : menuList)
            {
                // Same replace-then-append rule as saveOrUpdate, keyed on title, so a batch
                // holding two items with equal titles leaves only the later one stored.
                if (Objects.equals(menu.getMenuItemTitle(), c.getMenuItemTitle()))
                {
                    logger.info("found menu " + menu + " = c " + c);
                    menuList.remove(menu);
                    break;
                }
            }
            menuList.add(c);
        }
        logger.info(msg);
        return tempMenus;
    }
}
