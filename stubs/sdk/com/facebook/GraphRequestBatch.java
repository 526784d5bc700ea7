package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GraphRequestBatch (stubs/sdk, not the real SDK): runs its
 * requests one after another, each for real against the graph host (see GraphRequest).
 */
public class GraphRequestBatch {

    private final List<GraphRequest> requests = new ArrayList<GraphRequest>();
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    public boolean add(GraphRequest request) {
        return requests.add(request);
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Each request's callback runs as its response comes in, and the batch callbacks after the
     * last one, all on the calling thread before this returns.
     */
    public List<GraphResponse> executeAndWait() {
        List<GraphResponse> responses = new ArrayList<GraphResponse>();
        for (GraphRequest request : requests) {
            responses.add(request.executeAndWait());
        }
        for (Callback callback : callbacks) {
            callback.onBatchCompleted(this);
        }
        return responses;
    }
}
