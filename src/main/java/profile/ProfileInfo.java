/*
 * A plain holder of the saved profile's fields, public and unchecked.
 */
package profile;

/**
 * The profile fields just saved to the server.
 */
public class ProfileInfo {
    public String avatar;
    public String idCard;
    public String address;
    public String name;
    public String intro;
}
