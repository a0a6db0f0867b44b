/**
 * The PIM-dependent feature that FeatureLoader.loadPimSupport loads by name, only where the PIM
 * API exists. Nothing calls any member of it, so it has none.
 */
public final class PimSupport {
}
