/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook.model;

/**
 * A Facebook user's profile. standInUser is the user that a login signs in; while it is null,
 * every login fails.
 */
public class GraphUser {
    public static GraphUser standInUser;

    private final String id, firstName, lastName, email;

    public GraphUser(String id, String firstName, String lastName, String email) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Only "email" has a value; the SDK gives any profile property.
     */
    public Object getProperty(String name) {
        return name.equals("email") ? email : null;
    }
}
