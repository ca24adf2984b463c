package unnamed;

/**
 * Empty interface, used only as the type of static fields in the stub bases.
 */
interface StubMarker {
}
