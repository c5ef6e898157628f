/*
 * Serializable record of a logged-in user's id, name, email and phone; only the email has a
 * getter.
 */
package lantevik.live.tv.Login;

import java.io.Serializable;

public class LoginUser implements Serializable {

    private final String id, name, email, phone;

    public LoginUser(String id, String name, String email, String phone) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }
}
