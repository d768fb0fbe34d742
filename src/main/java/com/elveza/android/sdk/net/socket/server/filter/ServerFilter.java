/*
 * Selects ServerEntry items from a list by full/partial flag, city names and carrier tags, keeping
 * the source order. Instances come from Builder, whose lists are wrapped as unmodifiable, and
 * equals and hashCode are defined over the flag and both lists.
 */
package com.elveza.android.sdk.net.socket.server.filter;

import com.elveza.android.sdk.net.socket.server.ServerEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 用于过滤出一个特定的服务器列表
 * 
 */
public final class ServerFilter {
    public static Builder builder() {
        return new Builder();
    }

    private final List<String> names;
    private final List<String> carriers;
    private final Boolean fullOnly;

    private ServerFilter(List<String> names, List<String> carriers, Boolean fullOnly) {
        super();
        this.names = names;
        this.carriers = carriers;
        this.fullOnly = fullOnly;
    }

    public List<String> getNames() {
        return this.names;
    }

    public List<String> getCarriers() {
        return this.carriers;
    }

    public Boolean getFullOnly() {
        return this.fullOnly;
    }

    /**
     * Returns a new list; the source list is not changed.
     */
    public List<ServerEntry> apply(List<ServerEntry> sourceList) {
        return ServerFilter.filter(sourceList, this);
    }

    public static List<ServerEntry> filter(List<ServerEntry> sourceList, final ServerFilter filter) {
        ArrayList<ServerEntry> filtered = new ArrayList<ServerEntry>();
        Boolean fullOnly = filter.getFullOnly();
        List<String> names = filter.getNames();
        List<String> carriers = filter.getCarriers();

        for(ServerEntry server : sourceList) {
            // A null fullOnly skips the flag test. TRUE keeps only isFull entries and FALSE only
            // isPartial ones, so an entry with an unknown flag passes only when fullOnly is null.
            if(fullOnly != null) {
                if(fullOnly && !server.isFull()) {
                    continue;
                }

                if(!fullOnly && !server.isPartial()) {
                    continue;
                }
            }

            // names 为空则全体通过，非空，则细检查
            if(names.size() > 0 && !names.contains(server.name)) {
                continue;
            }

            // Compares with the raw carrier tag such as "[yd_f]", not the translated label text;
            // an empty list accepts any carrier.
            if(carriers.size() > 0 && !carriers.contains(server.carrier)) {
                continue;
            }

            filtered.add(server);
        }

        return filtered;
    }

    @Override
    public int hashCode() {
        // Adds a flag code of -1, 0 or 1 to the summed string hashes, wrapping on overflow. The
        // sum ignores order, which stays consistent with equals because equal filters have equal
        // lists.
        int h = this.fullOnly == null ? -1 : this.fullOnly.booleanValue() ? 0 : 1;
        for(String name : this.names) {
            h += name.hashCode();
        }

        for(String carrier : this.carriers) {
            h += carrier.hashCode();
        }

        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ServerFilter) {
            ServerFilter other = (ServerFilter)obj;
            // Compares the Booleans by reference. Equal flags still match because the builder's
            // autoboxed true and false are the shared Boolean.TRUE and Boolean.FALSE constants.
            if(other.fullOnly != this.fullOnly) {
                return false;
            }

            if(other.names.size() != this.names.size() || other.carriers.size() != this.carriers.size()) {
                return false;
            }

            // Lists are compared position by position; addNames sorts, so names added in different
            // orders still match.
            for(int i = 0; i < this.names.size(); i++) {
                if(!this.names.get(i).equals(other.names.get(i))) {
                    return false;
                }
            }

            for(int i = 0; i < this.carriers.size(); i++) {
                if(!this.carriers.get(i).equals(other.carriers.get(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static class Builder {
        private List<String> names = new ArrayList<String>();
        private List<String> carriers = new ArrayList<String>();
        private Boolean fullOnly;

        public Builder addNames(String... namest) {
            this.names.addAll(Arrays.asList(namest));
            // Re-sorted after every call, with duplicates kept, so the stored order depends only
            // on which names were added.
            Collections.sort(this.names);
            return this;
        }

        /**
         * requireFull and requirePartial overwrite each other, so the last call wins; calling
         * neither leaves the flag null.
         */
        public Builder requireFull() {
            this.fullOnly = true;
            return this;
        }

        public Builder requirePartial() {
            this.fullOnly = false;
            return this;
        }

        public ServerFilter build() {
            // The lists are unmodifiable views of the builder's own lists, so later addNames calls
            // on the same builder also show up in filters already built.
            return new ServerFilter(Collections.unmodifiableList(this.names), Collections
                    .unmodifiableList(this.carriers), this.fullOnly);
        }
    }
}
