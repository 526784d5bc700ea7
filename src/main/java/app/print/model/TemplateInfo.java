/*
 * Holds a template's version, last update and title as strings plus an ItemGroup, all set through
 * plain accessors. It implements ParseError, so it can be passed wherever that interface is
 * expected.
 */
package app.print.model;

import app.parser.ParseError;

/**
 * Xml TemplateInfo Tag
 */
public class TemplateInfo implements ParseError
{
    private String version;
    /***
     * lastUpdate
     */
    private String lastUpdate;
    /**
     * title
     */
    private String title;
    /***
     * group
     */
    private ItemGroup group;

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Returns the stored group itself, or null until setGroup is called.
     */
    public ItemGroup getGroup()
    {
        return group;
    }

    public void setGroup(ItemGroup group)
    {
        this.group = group;
    }
}
