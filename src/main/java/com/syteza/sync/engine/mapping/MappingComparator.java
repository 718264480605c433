package com.syteza.sync.engine.mapping;

import java.util.Comparator;

class MappingComparator implements Comparator {
    final MappingManager owner;

    MappingComparator(MappingManager mappingManager) {
        owner = mappingManager;
    }

    /**
     * Different guids sort by guid; equal guids put the first entry after when its type is greater
     * and tie when the types are equal. Guid "b" vs "a" gives 1; the same guid with type 1 vs 0 gives 1.
     */
    public int compareEntries(MappingData first, MappingData second) {
        int i = -1;
        byte guidDiffers = (byte)(first.guid.compareTo(second.guid) == 0 ? 0 : 1);
        if(guidDiffers == 0)
        {
            if(first.type > second.type)
                i = 1;
            else if(first.type == second.type)
                i = 0;
        } else
        if(first.guid.compareTo(second.guid) >= 0)
            i = 1;
        return i;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((MappingData) o1, (MappingData) o2);
    }
}
