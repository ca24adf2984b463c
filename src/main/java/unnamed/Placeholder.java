/*
 * Empty marker class with no fields or behaviour.
 */
package unnamed;

@AdComponent
public final class Placeholder {
}
