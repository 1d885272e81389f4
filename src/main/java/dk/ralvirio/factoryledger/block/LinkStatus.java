package dk.ralvirio.factoryledger.block;

/** Stav linku. */
public enum LinkStatus {
    /** Pozícia je načítaná a cieľ existuje. */
    OK,
    /** Pozícia nie je načítaná. */
    UNLOADED,
    /** Pozícia je načítaná, ale cieľ chýba. */
    MISSING;

    /**
     * Unknown names fall back to OK.
     */
    public static LinkStatus byName(String name) {
        for (LinkStatus status : values()) {
            if (status.name().equals(name)) return status;
        }
        return OK;
    }
}
