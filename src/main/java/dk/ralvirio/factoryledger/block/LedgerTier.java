/*
 * Fixed limits for each tier, read by ModRegistry and LedgerBlockEntity: the registry id, the link
 * cap and the link range in blocks. ModRegistry also uses the ordinal for hardness, so reordering
 * the constants changes hardness.
 */
package dk.ralvirio.factoryledger.block;

public enum LedgerTier {
    BASIC("factory_ledger", 8, 64),
    ADVANCED("advanced_factory_ledger", 24, 128),
    INDUSTRIAL("industrial_factory_ledger", 64, 256);

    private final String id;
    private final int maxLinks;
    private final int range;

    LedgerTier(String id, int maxLinks, int range) {
        this.id = id;
        this.maxLinks = maxLinks;
        this.range = range;
    }

    public String id() {
        return id;
    }

    public int maxLinks() {
        return maxLinks;
    }

    /** Vo vzdialenosti koľko blokov od ledgeru môže byť link. */
    public int range() {
        return range;
    }
}
