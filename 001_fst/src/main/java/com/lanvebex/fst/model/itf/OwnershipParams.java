/*
 * Holds the owner, project and organization strings that describe ownership, with setters that
 * return this so a value can be built in one chained expression. clone gives an independent holder
 * that can then be changed separately.
 */
package com.lanvebex.fst.model.itf;

/**
 * Description of ownership for VPM updates.
 */
public class OwnershipParams implements Cloneable {
    private String _owner;
    private String _project;
    private String _organization;

    /**
     * Constructor.
     */
    public OwnershipParams() {
        // The fields start as empty strings, not null, though setters accept null.
        this._owner = "";
        this._project = "";
        this._organization = "";
    }

    /**
     * Setting Owner.
     */
    public OwnershipParams setOwner(final String owner) {
        this._owner = owner;

        return this;
    }

    /**
     * Getting Owner.
     */
    public String getOwner() {
        return this._owner;
    }

    /**
     * Setting Project.
     */
    public OwnershipParams setProject(final String project) {
        this._project = project;

        return this;
    }

    /**
     * Getting Project.
     */
    public String getProject() {
        return this._project;
    }

    /**
     * Setting Organization.
     */
    public OwnershipParams setOrganization(final String organization) {
        this._organization = organization;

        return this;
    }

    /**
     * Getting Organization.
     */
    public String getOrganization() {
        return this._organization;
    }

    @Override
    public OwnershipParams clone()
    throws CloneNotSupportedException {
        // Object.clone copies the three String references, and since String is immutable, later
        // setter calls on either copy leave the other unchanged.
        return (OwnershipParams) super.clone();
    }
}
