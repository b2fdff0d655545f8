package com.lanvebex.fst.model.services;

import java.util.List;

/**
 * Defines mapping between roles and role indexes
 *
 */
public final class Roles {
    /**
     * The lists are stored as given and shared with callers, not copied. Nothing checks that the
     * two have the same length.
     */
    private final List<String> _listKeyRoles;
    private final List<Integer> _listRoles;

    /**
     * Builds role descriptor
     *
     * @param listKeyRoles list of role names
     * @param listRoles    list of role indexes
     */
    public Roles(List<String> listKeyRoles, List<Integer> listRoles) {
        _listKeyRoles = listKeyRoles;
        _listRoles = listRoles;
    }

    /**
     * Gives list of role names
     *
     * @return list of role names
     */
    public List<String> listKeyRoles() {
        return _listKeyRoles;
    }

    /**
     * Gives list of role indexes
     *
     * @return list of role indexes
     */
    public List<Integer> listRoles() {
        return _listRoles;
    }

}
