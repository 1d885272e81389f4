package dk.ralvirio.factoryledger.block;

/** Druh linku. Ukladá sa podľa name(); neznámy názov sa načíta ako INVENTORY. */
public enum LinkKind {
    /** Inventár — meria sa vstup aj výstup položiek. */
    INVENTORY,
    /** Create pás — meria sa tok položiek. */
    BELT;

    /**
     * Unknown or empty names fall back to INVENTORY instead of throwing, so corrupted NBT still
     * loads.
     */
    public static LinkKind byName(String name) {
        for (LinkKind kind : values()) {
            if (kind.name().equals(name)) return kind;
        }
        return INVENTORY;
    }
}
