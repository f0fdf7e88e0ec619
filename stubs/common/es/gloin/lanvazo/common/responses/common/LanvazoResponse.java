// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.responses.common;

/**
 * The envelope of the server's answers.
 */
public class LanvazoResponse<T> {

    private final T data;

    public LanvazoResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
