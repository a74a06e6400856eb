package crypto.bitslice;

import java.util.LinkedHashMap;

/**
 * The strokes in progress, one per pointer id, in the order their pointers went down.
 */
class StrokeStateCache {
    private final LinkedHashMap<Integer, StrokeState> states = new LinkedHashMap<>();

    boolean contains(int id) {
        return states.containsKey(id);
    }

    void save(StrokeState state) {
        states.put(state.id, state);
    }

    StrokeState get(int id) {
        return states.get(id);
    }

    void remove(int id) {
        states.remove(id);
    }

    StrokeState[] toArray() {
        return states.values().toArray(new StrokeState[0]);
    }
}
