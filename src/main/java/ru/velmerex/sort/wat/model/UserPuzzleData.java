/*
 * Keeps a player's record for one puzzle: wins, losses, best move count, last change time and a
 * pending-sync flag. Instances come from the no-argument constructor with setters, or from the
 * fluent Builder, whose build copies its six fields into a new object. consume merges a second
 * record into this one field by field, so the counts and the time never go down.
 */
package ru.velmerex.sort.wat.model;

public final class UserPuzzleData {
    private int bestMoveRecord;

    private String id;

    private long lastModificationTime;

    private int loseCount;

    private boolean upSyncPending;

    private int winCount;

    /**
     * Takes the larger win count, loss count and modification time, and ORs the pending flags; id
     * is left untouched. Example: 3 wins and 1 loss here merged with 2 wins and 4 losses gives 3
     * wins and 4 losses. The argument's fields are read directly, so it must not be null.
     */
    public final void consume(UserPuzzleData userPuzzleData) {
        if (this.winCount < userPuzzleData.winCount) {
            this.winCount = userPuzzleData.winCount;
        }
        if (this.loseCount < userPuzzleData.loseCount) {
            this.loseCount = userPuzzleData.loseCount;
        }
        // A 0 is no record, so the other side's is kept; otherwise the lower value wins.
        // Example: 12 vs 9 gives 9, 0 vs 9 gives 9, and 12 vs 0 stays 12.
        if (userPuzzleData.bestMoveRecord != 0) {
            if (this.bestMoveRecord == 0 || this.bestMoveRecord > userPuzzleData.bestMoveRecord) {
                this.bestMoveRecord = userPuzzleData.bestMoveRecord;
            }
        }
        // The later of the two times is kept; equal times leave this one as it is.
        if (this.lastModificationTime < userPuzzleData.lastModificationTime) {
            this.lastModificationTime = userPuzzleData.lastModificationTime;
        }
        // The merged record stays pending when either side was pending, so a merge never clears
        // the flag.
        this.upSyncPending = this.upSyncPending || userPuzzleData.upSyncPending;
    }

    public final int getBestMoveRecord() {
        return bestMoveRecord;
    }

    public final String getId() {
        return id;
    }

    public final long getLastModificationTime() {
        return lastModificationTime;
    }

    public final int getLoseCount() {
        return loseCount;
    }

    public final boolean getUpSyncPending() {
        return upSyncPending;
    }

    public final int getWinCount() {
        return winCount;
    }

    public final void setBestMoveRecord(int bestMoveRecord) {
        this.bestMoveRecord = bestMoveRecord;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLastModificationTime(long lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public final void setLoseCount(int loseCount) {
        this.loseCount = loseCount;
    }

    public final void setUpSyncPending(boolean upSyncPending) {
        this.upSyncPending = upSyncPending;
    }

    public final void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    /**
     * Leaves every field at its default: a null id, zero counts and times, and a false flag.
     */
    public UserPuzzleData() {
    }

    /**
     * Copies each builder field through its getter; fields the builder was never given arrive as
     * 0, null or false.
     */
    public UserPuzzleData(Builder builder) {
        this.id = builder.getId();
        this.winCount = builder.getWinCount();
        this.loseCount = builder.getLoseCount();
        this.bestMoveRecord = builder.getBestMoveRecord();
        this.upSyncPending = builder.getUpSyncPending();
        this.lastModificationTime = builder.getLastModificationTime();
    }

    /**
     * The fluent setters store a value and return the same builder so calls can be chained, as in
     * new Builder().id(x).winCount(1).build(); the void setters set the same fields without
     * chaining. Each build call creates a new UserPuzzleData, and the builder can be used again
     * afterwards.
     */
    public static final class Builder {
        private int bestMoveRecord;

        private String id;

        private long lastModificationTime;

        private int loseCount;

        private boolean upSyncPending;

        private int winCount;

        public final Builder bestMoveRecord(int bestMoveRecord) {
            this.bestMoveRecord = bestMoveRecord;
            return this;
        }

        public final UserPuzzleData build() {
            return new UserPuzzleData(this);
        }

        public final int getBestMoveRecord() {
            return this.bestMoveRecord;
        }

        public final String getId() {
            return this.id;
        }

        public final long getLastModificationTime() {
            return this.lastModificationTime;
        }

        public final int getLoseCount() {
            return this.loseCount;
        }

        public final boolean getUpSyncPending() {
            return this.upSyncPending;
        }

        public final int getWinCount() {
            return this.winCount;
        }

        public final Builder lastModificationTime(long lastModificationTime) {
            this.lastModificationTime = lastModificationTime;
            return this;
        }

        public final Builder loseCount(int loseCount) {
            this.loseCount = loseCount;
            return this;
        }

        public final Builder id(String id) {
            this.id = id;
            return this;
        }

        public final void setBestMoveRecord(int bestMoveRecord) {
            this.bestMoveRecord = bestMoveRecord;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setLastModificationTime(long lastModificationTime) {
            this.lastModificationTime = lastModificationTime;
        }

        public final void setLoseCount(int loseCount) {
            this.loseCount = loseCount;
        }

        public final void setUpSyncPending(boolean upSyncPending) {
            this.upSyncPending = upSyncPending;
        }

        public final void setWinCount(int winCount) {
            this.winCount = winCount;
        }

        public final Builder upSyncPending(boolean upSyncPending) {
            this.upSyncPending = upSyncPending;
            return this;
        }

        public final Builder winCount(int winCount) {
            this.winCount = winCount;
            return this;
        }
    }
}
