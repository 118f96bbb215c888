package requests;

/** A request to the server that waits in its store until it could be sent. */
public interface LazyPendingRequest {

    /** Sends the request and removes it from its store; when it can't be sent it throws and stays stored. */
    void send() throws Exception;
}
