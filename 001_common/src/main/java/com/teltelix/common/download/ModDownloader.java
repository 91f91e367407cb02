/*
 * Downloads the mods chosen for a world into a target folder over HTTPS, accepting only URLs whose
 * host is a modrinth.com subdomain. downloadAll walks the list in order, reports each file to a
 * listener and delegates to download. download reuses an existing file whose hash already matches;
 * otherwise it fetches into a ".part" sibling, verifies that with HashVerifier, and only then
 * moves it to the final name. Any exception from one mod ends the batch, and files already written
 * for earlier mods stay in place.
 */
package com.teltelix.common.download;

import com.teltelix.common.TelteLixException;
import com.teltelix.common.model.SelectedMod;
import com.teltelix.common.util.PathSafety;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * Downloads each {@link SelectedMod} to the mods folder, verifies its hash,
 * and reuses files that already exist with a matching hash.
 */
public final class ModDownloader {

    private static final Logger LOG = Logger.getLogger(ModDownloader.class.getName());
    /**
     * Compared as a suffix of the lower-cased host, so any subdomain matches, for example
     * cdn.modrinth.com.
     */
    private static final String ALLOWED_HOST_SUFFIX = ".modrinth.com";

    private final HttpClient httpClient;
    private final String userAgent;
    private final Duration requestTimeout;

    public ModDownloader(HttpClient httpClient, String userAgent, Duration requestTimeout) {
        this.httpClient = Objects.requireNonNull(httpClient, "httpClient");
        this.userAgent = Objects.requireNonNull(userAgent, "userAgent");
        this.requestTimeout = Objects.requireNonNull(requestTimeout, "requestTimeout");
    }

    /**
     * Connect timeout is 20 seconds and each whole request may take up to five minutes; NORMAL
     * redirects are followed except from HTTPS to HTTP.
     */
    public static ModDownloader create(String userAgent) {
        HttpClient client = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(20))
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
        return new ModDownloader(client, userAgent, Duration.ofMinutes(5));
    }

    public List<Path> downloadAll(List<SelectedMod> mods, Path targetDir, DownloadListener listener) {
        // A null listener is replaced by the no-op NONE, so the callbacks below need no null
        // checks.
        DownloadListener cb = listener == null ? DownloadListener.NONE : listener;
        cb.onBatchStart(mods.size());
        List<Path> written = new ArrayList<>(mods.size());
        int index = 0;
        for (SelectedMod mod : mods) {
            // Indexes passed to listeners are 1-based: for three mods they run 1, 2, 3, each with
            // total 3.
            index++;
            cb.onFileStart(index, mods.size(), mod);
            DownloadOutcome outcome = download(mod, targetDir);
            // Returned paths follow input order and include reused files, not only fresh
            // downloads.
            written.add(outcome.path());
            cb.onFileComplete(index, mods.size(), mod, outcome.reused());
        }
        cb.onBatchComplete(mods.size());
        return written;
    }

    public DownloadOutcome download(SelectedMod mod, Path targetDir) {
        // The URL and file name are checked before the directory is created or anything is
        // written, so a rejected mod leaves targetDir untouched.
        URI uri = validateUrl(mod.downloadUrl());
        String fileName = PathSafety.sanitizeJarFileName(mod.fileName());
        Path target = PathSafety.requireWithin(targetDir, targetDir.resolve(fileName));
        try {
            Files.createDirectories(targetDir);
            // Reuse path: an existing file with a matching hash is returned with reused=true and
            // no network request, while a mismatching or unhashed file is downloaded again and
            // replaced.
            if (Files.isRegularFile(target)
                    && HashVerifier.matches(target, mod.sha512(), mod.sha1())) {
                LOG.fine(() -> "Reusing verified file " + fileName);
                return new DownloadOutcome(target, true);
            }
            // Writing to a .part sibling means the final name only receives content that passed
            // verification, and a failed or mismatching download leaves any previous target file
            // as it was.
            Path tmp = target.resolveSibling(fileName + ".part");
            fetchToFile(uri, tmp);
            HashVerifier.verify(tmp, mod.sha512(), mod.sha1());
            // REPLACE_EXISTING is needed because a stale target that failed the reuse check may
            // still be present.
            Files.move(tmp, target,
                    StandardCopyOption.REPLACE_EXISTING);
            LOG.info(() -> "Downloaded and verified " + fileName);
            return new DownloadOutcome(target, false);
        } catch (IOException e) {
            throw new TelteLixException.Network("Failed to download " + fileName, e);
        }
    }

    /**
     * The response body is streamed straight into tmp, so the jar is never held in memory as a
     * whole.
     */
    private void fetchToFile(URI uri, Path tmp) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(uri)
                .header("User-Agent", userAgent)
                .timeout(requestTimeout)
                .GET()
                .build();
        try {
            HttpResponse<InputStream> response = httpClient.send(
                    request, HttpResponse.BodyHandlers.ofInputStream());
            // try-with-resources closes the body stream even when the status check throws.
            try (InputStream in = response.body()) {
                // Any status other than 200 is an error, including other 2xx codes; redirects have
                // already been followed by the client at this point.
                if (response.statusCode() != 200) {
                    throw new TelteLixException.Network(
                            "HTTP " + response.statusCode() + " downloading " + uri);
                }
                Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before converting to an unchecked error, so callers
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new TelteLixException.Network("Interrupted while downloading " + uri, e);
        }
    }

    /**
     * Rejects anything URI.create cannot parse, any scheme other than https (compared
     * case-insensitively), and URIs that have no host.
     */
    private static URI validateUrl(String url) {
        final URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new TelteLixException.InvalidData("Invalid download URL: " + url);
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(scheme)
                || host == null
                || !host.toLowerCase(Locale.ROOT).endsWith(ALLOWED_HOST_SUFFIX)) {
            throw new TelteLixException.InvalidData("Refusing to download from non-Modrinth URL: " + url);
        }
        return uri;
    }

    /**
     * path is the final target file; reused is true when an existing verified file was kept
     * instead of downloaded.
     */
    public record DownloadOutcome(Path path, boolean reused) {
    }
}
