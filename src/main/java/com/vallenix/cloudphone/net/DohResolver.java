/*
 * Resolves domain names to IPv4 addresses over DNS-over-HTTPS with JSON answers, through a
 * singleton that owns its own OkHttp client. resolveIpsDirect reads a per-domain in-memory cache
 * and, on a miss or expiry, queries the two endpoints from a random starting one, falling back to
 * the other. The first non-empty answer is cached until an expiry based on the smallest record
 * TTL. The client's own lookups of the two DoH hostnames go through BootstrapDns, which pins them
 * to fixed addresses. Callers get a shuffled list, or an empty list on any failure.
 */
package com.vallenix.cloudphone.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import common.LogUtil;

/**
 * 国内 DOH 解析器。
 *
 * <p>两个提供商并存：
 * <ul>
 *   <li>阿里：{@code GET https://dns.alidns.com/resolve?name=}（不带 Accept）</li>
 *   <li>腾讯：{@code GET https://doh.pub/dns-query?name=} + {@code Accept: application/dns-json}</li>
 * </ul>
 *
 * <p>随机：每次请求随机选一家起始；一家失败按顺序 fallback 到另一家。</p>
 *
 * <p>缓存：内存 ConcurrentHashMap，TTL = min(各 answer.TTL)，钳到 [60s, 30min]。</p>
 *
 * <p>Bootstrap：内置 OkHttp dns 把 dns.alidns.com / doh.pub 固定到各自 IP。</p>
 */
public class DohResolver {
    private static final String TAG = "DohResolver";

    private static final long MIN_TTL_MS = 60_000L;
    private static final long MAX_TTL_MS = 30 * 60_000L;

    /** DOH 端点定义，统一封装。随机起点 + 顺序 fallback。 */
    private static final DohEndpoint[] DOH_ENDPOINTS = new DohEndpoint[]{
            new DohEndpoint("阿里", "https://dns.alidns.com/resolve?name=", false),
            new DohEndpoint("腾讯", "https://doh.pub/dns-query?name=",       true),
    };

    private final OkHttpClient dohClient;

    private volatile static DohResolver instance;
    private final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<>();

    /**
     * Each DoH call gets 3 s to connect, read and write; resolving the DoH hosts themselves goes
     * through BootstrapDns.
     */
    private DohResolver() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.dns(new BootstrapDns());
        b.connectTimeout(3, TimeUnit.SECONDS);
        b.readTimeout(3, TimeUnit.SECONDS);
        b.writeTimeout(3, TimeUnit.SECONDS);
        b.retryOnConnectionFailure(true);
        this.dohClient = b.build();
    }

    /**
     * Double-checked locking; instance is volatile, so a thread that sees it non-null sees a fully
     * built resolver.
     */
    public static DohResolver getInstance() {
        if (instance == null) {
            synchronized (DohResolver.class) {
                if (instance == null) {
                    instance = new DohResolver();
                }
            }
        }
        return instance;
    }

    // ===== 核心请求 =====

    /**
     * 用指定 DOH URL 查询 A 记录。
     * <p>一次异常直接放弃，不重试。
     */
    private CacheEntry fetchDoh(String url, boolean needAcceptHeader, String providerName) {
        Request.Builder rb = new Request.Builder().url(url);
        if (needAcceptHeader) {
            rb.header("Accept", "application/dns-json");
        }

        // try-with-resources closes the response on every path; a non-2xx status, missing body, or
        // missing or empty Answer returns null so the caller tries the next endpoint.
        try (Response resp = dohClient.newCall(rb.build()).execute()) {
            if (!resp.isSuccessful()) return null;
            ResponseBody body = resp.body();
            if (body == null) return null;

            JSONObject json = new JSONObject(body.string());
            JSONArray answers = json.optJSONArray("Answer");
            if (answers == null || answers.length() == 0) return null;

            List<String> ips = new ArrayList<>();
            long minTtlMs = Long.MAX_VALUE;
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                // Type 1 is an A record; CNAME and other records are skipped, as are entries with
                // empty data.
                if (answer.optInt("type") != 1) continue;
                String ip = answer.optString("data");
                if (ip == null || ip.isEmpty()) continue;
                ips.add(ip);

                // A missing TTL counts as 300 s and non-positive TTLs are ignored; TTLs 30 and 600
                // give minTtlMs 30000.
                long ttlSec = answer.optLong("TTL", 300);
                if (ttlSec > 0) {
                    long ttlMs = ttlSec * 1000;
                    if (ttlMs < minTtlMs) minTtlMs = ttlMs;
                }
            }
            if (ips.isEmpty()) return null;

            // With no usable TTL the 60 s minimum applies; otherwise the smallest is clamped, so
            // 30000 ms becomes 60000 and 7200 s becomes 1800000 ms.
            long expiresAt = System.currentTimeMillis()
                    + clampTtl(minTtlMs == Long.MAX_VALUE ? MIN_TTL_MS : minTtlMs);
            return new CacheEntry(ips, expiresAt, providerName);
        } catch (IOException e) {
            LogUtil.logToast(TAG, "DOH request failed " + url + ": " + e, false);
            return null;
        } catch (Exception e) {
            LogUtil.logToast(TAG, "DOH parse failed " + url + ": " + e, false);
            return null;
        }
    }

    private static long clampTtl(long ttlMs) {
        return Math.max(MIN_TTL_MS, Math.min(MAX_TTL_MS, ttlMs));
    }

    // ===== 多源解析（内存缓存 + 随机 fallback） =====

    private String providerNameOf(String domain) {
        CacheEntry c = cache.get(domain);
        return (c != null && c.providerName != null) ? c.providerName : "未知";
    }

    private List<String> resolveIpsWithCache(String domain) {
        CacheEntry cached = cache.get(domain);
        long now = System.currentTimeMillis();
        // Only an unexpired entry is served; an expired one stays in the map until a successful
        // fetch replaces it, and is not returned if every endpoint fails.
        if (cached != null && cached.expiresAt > now) {
            return cached.ips;
        }

        CacheEntry fresh = null;
        int n = DOH_ENDPOINTS.length;
        // With two endpoints, start 1 tries index 1 then wraps to index 0, stopping at the first
        // non-null result.
        int start = ThreadLocalRandom.current().nextInt(n);
        for (int i = 0; i < n; i++) {
            DohEndpoint ep = DOH_ENDPOINTS[(start + i) % n];
            fresh = fetchDoh(ep.urlPrefix + domain, ep.needDnsJsonHeader, ep.providerName);
            if (fresh != null) break;
        }

        // Failures are not cached, so the next call queries again.
        if (fresh == null) return Collections.emptyList();
        cache.put(domain, fresh);
        return fresh.ips;
    }

    private static List<String> shuffledCopy(List<String> ips) {
        // A list of zero or one is returned as is; longer lists are shuffled in a copy because the
        // cached list is read-only and shared with later callers.
        if (ips.size() <= 1) return ips;
        List<String> copy = new ArrayList<>(ips);
        Collections.shuffle(copy, ThreadLocalRandom.current());
        return copy;
    }

    /**
     * 解析 {@code domain} 返回可直连 IP 列表（随机打散）。
     */
    public List<String> resolveIpsDirect(String domain) {
        if (domain == null || domain.isEmpty()) return Collections.emptyList();
        try {
            List<String> ips = resolveIpsWithCache(domain);
            if (ips.isEmpty()) return Collections.emptyList();
            List<String> shuffled = shuffledCopy(ips);
            // The empty case has already returned, so shuffled.get(0) always exists.
            LogUtil.logToast(TAG, providerNameOf(domain) + " " + domain + " -> " + shuffled.get(0), false);
            return shuffled;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    // ===== 内部数据结构 =====

    /** 一个 DOH 端点的元数据：便于随机 + fallback 统一处理。 */
    private static class DohEndpoint {
        final String urlPrefix;
        final boolean needDnsJsonHeader;
        final String providerName;

        DohEndpoint(String providerName, String urlPrefix, boolean needDnsJsonHeader) {
            this.providerName = providerName;
            this.urlPrefix = urlPrefix;
            this.needDnsJsonHeader = needDnsJsonHeader;
        }
    }

    /** 缓存条目：IP 列表 + 过期时间 + 来源 provider 名。 */
    private static class CacheEntry {
        final List<String> ips;
        final long expiresAt;
        final String providerName;

        CacheEntry(List<String> ips, long expiresAt, String providerName) {
            this.ips = Collections.unmodifiableList(ips);
            this.expiresAt = expiresAt;
            this.providerName = providerName;
        }
    }

    /**
     * 最小 bootstrap DNS：把 dns.alidns.com / doh.pub 固定到内置 IP，其它 host 走系统 DNS。
     */
    private static class BootstrapDns implements Dns {
        // dns.alidns.com 当前后端 IP（阿里 DOH bootstrap）
        private static final List<InetAddress> ALI_DNS =
                toAddresses("dns.alidns.com", new String[]{"223.5.5.5", "223.6.6.6"});
        // doh.pub 当前后端 IP（腾讯 DOH bootstrap）
        private static final List<InetAddress> DOH_PUB =
                toAddresses("doh.pub",        new String[]{"1.12.12.12", "120.53.53.53"});

        /**
         * Each literal is parsed to raw bytes and rebuilt with the DoH hostname attached, so the
         * addresses carry that name; an entry that fails to parse is dropped.
         */
        private static List<InetAddress> toAddresses(String host, String[] ips) {
            List<InetAddress> list = new ArrayList<>(ips.length);
            for (String ip : ips) {
                try {
                    InetAddress parsed = InetAddress.getByName(ip);
                    byte[] raw = parsed.getAddress();
                    list.add(InetAddress.getByAddress(host, raw));
                } catch (Exception ignored) {
                }
            }
            return Collections.unmodifiableList(list);
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // Hostnames match case-insensitively; all others fall through to the system resolver.
            if ("dns.alidns.com".equalsIgnoreCase(hostname)) return ALI_DNS;
            if ("doh.pub".equalsIgnoreCase(hostname))        return DOH_PUB;
            // 其它 host 正常走系统 DNS
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
