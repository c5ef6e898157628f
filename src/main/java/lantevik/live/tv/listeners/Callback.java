/*
 * Declares no methods, so it only names a type and adds no behavior.
 */
package lantevik.live.tv.listeners;

public interface Callback {
}
