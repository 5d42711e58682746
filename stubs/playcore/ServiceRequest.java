// Stand-in for Play Core's queued service request: runs the review call, which answers at once.
package playcore;

import review.RequestReviewCall;

import tasks.TaskSource;

public final class ServiceRequest implements Runnable {
    public final ServiceClient service;
    public final TaskSource source;
    public final RequestReviewCall call;

    public ServiceRequest(ServiceClient service, TaskSource source, TaskSource errorSource, RequestReviewCall call) {
        this.service = service;
        this.source = source;
        this.call = call;
    }

    @Override
    public void run() {
        call.run();
    }
}
