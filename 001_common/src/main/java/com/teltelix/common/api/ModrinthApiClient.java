/*
 * Wraps read-only calls to the Modrinth v2 REST API and turns their JSON bodies into model
 * objects. Each public method builds a query URL from the base URL, sends it through the private
 * get helper, and hands the body to ModrinthResponseParser. searchAllMods adds paging on top of
 * searchMods. The get helper holds all retry logic: 429 and 5xx responses and I/O errors are
 * retried for up to three attempts with a wait between them, while any other non-200 status fails
 * at once as TelteLixException.Network.
 */
package com.teltelix.common.api;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.model.LoaderType;
import com.teltelix.common.model.MinecraftVersion;
import com.teltelix.common.model.ModProject;
import com.teltelix.common.model.ModVersion;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * Client for the public Modrinth v2 API, built on the JDK {@link HttpClient}.
 */
public final class ModrinthApiClient {

    public static final String DEFAULT_BASE_URL = "https://api.modrinth.com/v2";

    private static final Logger LOG = Logger.getLogger(ModrinthApiClient.class.getName());

    /**
     * Counts total attempts per request, the first one included, not extra retries after it.
     */
    private static final int MAX_RETRIES = 3;

    private final String baseUrl;
    private final String userAgent;
    private final HttpClient httpClient;
    private final Duration requestTimeout;

    public ModrinthApiClient(String baseUrl, String userAgent, HttpClient httpClient, Duration requestTimeout) {
        // Removing one trailing slash lets endpoint paths that start with a slash be appended
        // without producing a double slash.
        this.baseUrl = stripTrailingSlash(Objects.requireNonNull(baseUrl, "baseUrl"));
        this.userAgent = Objects.requireNonNull(userAgent, "userAgent");
        this.httpClient = Objects.requireNonNull(httpClient, "httpClient");
        this.requestTimeout = Objects.requireNonNull(requestTimeout, "requestTimeout");
    }

    /** Creates a client with reasonable production defaults. */
    public static ModrinthApiClient create(String userAgent) {
        // The connect timeout bounds only connection setup; the 30-second value passed below is
        // the per-request timeout that get applies to each exchange.
        HttpClient client = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(15))
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
        return new ModrinthApiClient(DEFAULT_BASE_URL, userAgent, client, Duration.ofSeconds(30));
    }

    /**
     * Searches a single page of mods compatible with the given loader and Minecraft version,
     * sorted by downloads.
     */
    public SearchPage searchMods(LoaderType loader, MinecraftVersion mcVersion, int offset, int limit) {
        // Facets form a JSON array of arrays, one inner array per filter: project type, the
        // loader's category and the game version id. The whole string is URL-encoded below.
        String facets = "[[\"project_type:mod\"],[\"categories:" + loader.modrinthCategory()
                + "\"],[\"versions:" + mcVersion.id() + "\"]]";
        // Limit is clamped to 1..100 and offset to at least 0, so a limit of 250 becomes 100 and
        // an offset of -5 becomes 0.
        String url = baseUrl + "/search?facets=" + enc(facets)
                + "&limit=" + Math.max(1, Math.min(limit, 100))
                + "&offset=" + Math.max(0, offset)
                + "&index=downloads";
        String body = get(url);
        return ModrinthResponseParser.parseSearch(body);
    }

    /**
     * Searches up to {@code maxProjects} compatible mods, paging internally until the limit
     * is reached or the results run out.
     */
    public List<ModProject> searchAllMods(LoaderType loader, MinecraftVersion mcVersion, int maxProjects) {
        List<ModProject> all = new ArrayList<>();
        int offset = 0;
        int pageSize = 100;
        // With maxProjects 150, the first page adds 100 hits and sets offset to 100. The second
        // page adds 50, then the inner break stops, and the while condition ends the loop. A
        // maxProjects of zero or less returns an empty list without any request.
        while (all.size() < maxProjects) {
            SearchPage page = searchMods(loader, mcVersion, offset, pageSize);
            if (page.hits().isEmpty()) {
                break;
            }
            for (ModProject project : page.hits()) {
                if (all.size() >= maxProjects) {
                    break;
                }
                all.add(project);
            }
            offset += page.hits().size();
            // Stops once the offset reaches the reported total. When total_hits is absent, the
            // parser falls back to the page's hit count, so paging ends after the first page.
            if (offset >= page.totalHits()) {
                break;
            }
        }
        LOG.info(() -> "Modrinth search returned " + all.size() + " mods for " + loader.modrinthCategory()
                + " " + mcVersion.id());
        return all;
    }

    /** Lists versions of a project filtered by loader and Minecraft version. */
    public List<ModVersion> getCompatibleVersions(String projectId, LoaderType loader, MinecraftVersion mcVersion) {
        String url = baseUrl + "/project/" + enc(projectId) + "/version"
                + "?loaders=" + enc("[\"" + loader.modrinthCategory() + "\"]")
                + "&game_versions=" + enc("[\"" + mcVersion.id() + "\"]");
        String body = get(url);
        return ModrinthResponseParser.parseVersionList(body);
    }

    /** Fetches the full project metadata for a given id or slug. */
    public ModProject getProject(String projectIdOrSlug) {
        String url = baseUrl + "/project/" + enc(projectIdOrSlug);
        String body = get(url);
        return ModrinthResponseParser.parseProject(body);
    }

    /** Fetches a single version by id. */
    public ModVersion getVersion(String versionId) {
        String url = baseUrl + "/version/" + enc(versionId);
        String body = get(url);
        return ModrinthResponseParser.parseSingleVersion(body);
    }

    private String get(String url) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("User-Agent", userAgent)
                .header("Accept", "application/json")
                .timeout(requestTimeout)
                .GET()
                .build();

        // Keeps the most recent retriable failure so that, once attempts run out, the caller sees
        // the last status or I/O cause.
        TelteLixException.Network lastError = null;
        for (int attempt = 1; attempt <= MAX_RETRIES; attempt++) {
            try {
                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
                int status = response.statusCode();
                if (status == 200) {
                    return response.body();
                }
                // Rate limiting (429) and server errors are treated as transient, and the wait
                // comes from Retry-After or from an exponential backoff.
                if (status == 429 || status >= 500) {
                    long waitMs = retryAfterMillis(response, attempt);
                    LOG.warning("Modrinth returned " + status + ", retry " + attempt + " after " + waitMs + "ms");
                    sleep(waitMs);
                    lastError = new TelteLixException.Network("Modrinth HTTP " + status + " for " + url);
                    continue;
                }
                // Any other status, such as 404, is not retried. This exception is not an
                // IOException, so it escapes the loop directly.
                throw new TelteLixException.Network("Modrinth HTTP " + status + " for " + url);
            } catch (IOException e) {
                lastError = new TelteLixException.Network("Could not reach Modrinth: " + url, e);
                // I/O failures back off linearly: 500, 1000 and 1500 ms for attempts one to three.
                sleep(500L * attempt);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before converting to an unchecked exception, so
                // callers further up can still see that the thread was interrupted.
                Thread.currentThread().interrupt();
                throw new TelteLixException.Network("Interrupted while contacting Modrinth", e);
            }
        }
        throw lastError != null ? lastError : new TelteLixException.Network("Modrinth request failed: " + url);
    }

    /**
     * Retry-After is read as whole seconds and converted to milliseconds. A non-numeric or
     * non-positive value falls back to 500 × 2^attempt capped at 8000 ms, which gives 1000, 2000
     * and 4000 ms for attempts one to three.
     */
    private static long retryAfterMillis(HttpResponse<String> response, int attempt) {
        return response.headers().firstValue("Retry-After").map(value -> {
            try {
                return Long.parseLong(value.trim()) * 1000L;
            } catch (NumberFormatException e) {
                return -1L;
            }
        }).filter(ms -> ms > 0).orElse(Math.min(8000L, 500L * (1L << attempt)));
    }

    /**
     * Swallows the interruption but sets the flag again, so a wait that is cut short simply moves
     * on to the next attempt.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String stripTrailingSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
