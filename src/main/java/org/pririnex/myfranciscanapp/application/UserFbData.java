/*
 * Serializable holder for a Facebook user's ID, email and name fields, so they can be serialized
 * as one object.
 */
package org.pririnex.myfranciscanapp.application;

import java.io.Serializable;

public class UserFbData implements Serializable {
    protected static final long serialVersionUID = 1L;
    public String facebookID;
    public String email;
    public String first_name;
    public String last_name;
    public String name;
}
