/*
 * Holds one static, non-final document link that any code can read or reassign.
 */
package lantevik.live.tv.config;

import java.io.Serializable;

public class LinkConfig implements Serializable {

    public static String docUrl = "https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing";

}
