package com.lanvebex.fst.model.itf;

/**
 * Context for VPM updates.
 */
public class ContextParams {
    /**
     * Type.
     */
    private String _type;

    /**
     * Name.
     */
    private String _name;

    /**
     * Physical ID.
     */
    private String _pid;

    /**
     * State.
     */
    private String _state;

    /**
     * Flag for change control integration.
     */
    private boolean _changeControl;

    /**
     * Change ID.
     */
    private String _changeId;

    /**
     * Constructor.
     */
    public ContextParams() {
        // Strings start empty, not null. Setters do no null check, so a getter can later return
        // null.
        this._type = "";
        this._name = "";
        this._pid = "";
        this._state = "";
        // Change control is off by default, with an empty change ID.
        this._changeControl = false;
        this._changeId = "";
    }

    /**
     * Getting Type.
     */
    public String getType() {
        return this._type;
    }

    /**
     * Setting Type.
     */
    public ContextParams setType(final String type) {
        this._type = type;

        // Every setter returns this for chaining, e.g. new
        // ContextParams().setType(t).setName(n).setPid(p).
        return this;
    }

    /**
     * Getting Name.
     */
    public String getName() {
        return this._name;
    }

    /**
     * Setting Name.
     */
    public ContextParams setName(final String name) {
        this._name = name;

        return this;
    }

    /**
     * Getting Physical ID.
     */
    public String getPid() {
        return this._pid;
    }

    /**
     * Setting Physical ID.
     */
    public ContextParams setPid(final String pid) {
        this._pid = pid;

        return this;
    }

    /**
     * Getting State.
     */
    public String getState() {
        return this._state;
    }

    /**
     * Setting State.
     */
    public ContextParams setState(final String state) {
        this._state = state;

        return this;
    }

    /**
     * Getting Change Control.
     */
    public boolean isChangeControl() {
        return this._changeControl;
    }

    /**
     * Setting Change Control.
     */
    public ContextParams setChangeControl(final boolean changeControl) {
        this._changeControl = changeControl;

        return this;
    }

    /**
     * Getting Change ID.
     */
    public String getChangeId() {
        return this._changeId;
    }

    /**
     * Setting Change ID.
     */
    public ContextParams setChangeId(final String changeId) {
        this._changeId = changeId;

        return this;
    }
}
