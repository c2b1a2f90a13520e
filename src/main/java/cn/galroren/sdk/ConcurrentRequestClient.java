/*
 * Sends one request to every gateway URL, through a DefaultRequestClient per URL built with the
 * same appId, key, format and charset. execute runs each client on its own pooled thread, waits
 * for each in turn and collects the outcome per gateway. A gateway that fails does not stop the
 * others.
 */
package cn.galroren.sdk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends one request to several gateways at once, through a DefaultRequestClient each.
 */
public class ConcurrentRequestClient {

    /**
     * Keyed by gateway URL in the order the set gave them; a set holds each URL once, so each
     * gateway gets one client.
     */
    private final Map<String, DefaultRequestClient> clients = new LinkedHashMap<>();

    public ConcurrentRequestClient(Set<String> serverUrls, String appId, String key, String format, String charset) {
        for (String url : serverUrls) {
            clients.put(url, new DefaultRequestClient(url, appId, key, format, charset));
        }
    }

    /**
     * Gateway URL to what its client returned: the response, or the exception the call threw.
     */
    public <T extends BaseResponse> Map<String, Object> execute(final BaseRequest<T> request) throws BaseApiException {
        // Executors.newFixedThreadPool(0) would throw IllegalArgumentException, so an empty client
        // map returns here.
        if (clients.isEmpty()) {
            return new HashMap<>();
        }
        ExecutorService pool = Executors.newFixedThreadPool(clients.size());
        try {
            Map<String, Future<T>> futures = new LinkedHashMap<>();
            for (final Map.Entry<String, DefaultRequestClient> entry : clients.entrySet()) {
                futures.put(entry.getKey(), pool.submit(new Callable<T>() {
                    @Override
                    public T call() throws BaseApiException {
                        return entry.getValue().execute(request);
                    }
                }));
            }
            Map<String, Object> results = new HashMap<>();
            for (Map.Entry<String, Future<T>> entry : futures.entrySet()) {
                try {
                    results.put(entry.getKey(), entry.getValue().get());
                } catch (ExecutionException e) {
                    // The exception thrown inside call, such as a BaseApiException, becomes the
                    // value for that URL instead of being rethrown.
                    results.put(entry.getKey(), e.getCause());
                }
            }
            return results;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new BaseApiException(e);
        } finally {
            // shutdownNow interrupts calls still running, which can only happen when the wait was
            // interrupted.
            pool.shutdownNow();
        }
    }
}
