/*
 * Event holding the new avatar address in a public, mutable field.
 */
package event;

/**
 * The user's avatar changed to this address.
 */
public class AvatarChangeEvent {
    public String avatarUrl;

    public AvatarChangeEvent(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
