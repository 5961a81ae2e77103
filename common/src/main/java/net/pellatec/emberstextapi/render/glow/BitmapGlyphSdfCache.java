package net.pellatec.emberstextapi.render.glow;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Generates on-demand distance-field textures for any glyph drawn with the glow
 * style. Data is derived from whatever the game already rasterized into its
 * atlas (bitmap coverage or MSDF), so every source format gets glow.
 *
 * Bakes are mostly asynchronous: uncached glyphs render flat while a background
 * worker does the bake, and the landed texture starts glowing on a later frame.
 * A glyph whose screen size is too large to fit in a slot returns null
 * permanently (flat glyph, never a crash).
 */
public final class BitmapGlyphSdfCache {
    private BitmapGlyphSdfCache() {
    }

    /** Distance range in final (on-screen) pixels. */
    public static final int GLOW_RANGE = 12;

    public record Entry(int slot, float u0, float v0, float u1, float v1,
                        int glyphWidth, int glyphHeight, int paddingPixels, int texelsPerScreen, float msdfScreenPerTexel) {
    }

    // Upper bound on SDF texels per screen pixel.
    private static final int TARGET_DENSITY = 4;
    /**
     * Access-order map: get() moves an entry to the tail, so iteration starts at the least
     * recently used entry. store() relies on this.
     */
    private static final LinkedHashMap<Object, Entry> CACHE = new LinkedHashMap<>(256, 0.75f, true);

    // Number of finished background results landed per rolling window.
    private static final BakeBudget DRAIN_BUDGET = new BakeBudget(16, 16_000_000L);
    // Nanoseconds of synchronous baking allowed per rolling window.
    private static final BakeBudget SYNC_BUDGET = new BakeBudget(5_000_000L, 16_000_000L);

    record Job(Object glyphKey, AtlasPixelCache.Pixels pixels,
               float u0, float v0, float u1, float v1,
               float screenW, float screenH, boolean msdf) {
    }

    record Result(Object glyphKey, byte[] sdf, int sdfW, int sdfH,
                  int glyphW, int glyphH, int pad, int density, float msdfScreenPerTexel) {
        static Result failed(Object glyphKey) {
            return new Result(glyphKey, null, 0, 0, 0, 0, 0, 0, 0f);
        }
    }

    private static final BlockingQueue<Job> JOBS = new LinkedBlockingQueue<>();
    private static final ConcurrentLinkedQueue<Result> RESULTS = new ConcurrentLinkedQueue<>();
    /**
     * Stops a glyph being queued twice. It is cleared when the glyph's result drains, even a
     * failed one, so a failed glyph is retried on a later request.
     */
    private static final Set<Object> PENDING = new HashSet<>(); // render-thread only
    /**
     * Processors minus two, clamped to 1..3. Example: 8 cores gives 3 workers, 2 cores gives 1.
     */
    private static final int WORKER_COUNT =
            Math.max(1, Math.min(3, Runtime.getRuntime().availableProcessors() - 2));
    private static volatile boolean workersStarted;

    /**
     * Render-thread only. Returns the cached glow entry, or null while the glyph
     * is still baking (it will be available on a later frame).
     */
    @Nullable
    public static synchronized Entry getOrGenerate(Object glyphKey, Identifier sourceAtlas,
                                                   float u0, float v0, float u1, float v1,
                                                   float screenW, float screenH, boolean msdf) {
        // Drains first, so a result that lands this frame can be returned from the cache below.
        drainResults();

        Entry cached = CACHE.get(glyphKey);
        if (cached != null) return cached;
        if (PENDING.contains(glyphKey)) return null;

        // The glyph plus its glow band on both sides must fit in one slot at
        // density >= 1; otherwise the glyph stays flat.
        int dim = Math.max(1, (int) Math.ceil(Math.max(screenW, screenH)));
        // Example: a 20 px glyph gives 256 / (20 + 24) = 5. Glyphs larger than 232 px give 0 and
        // stay flat.
        int fitDensity = GeneratedSdfAtlas.SLOT_SIZE / (dim + 2 * GLOW_RANGE);
        if (fitDensity < 1) return null;
        AtlasPixelCache.Pixels pixels = AtlasPixelCache.get(sourceAtlas);
        // While the atlas readback is pending nothing is queued. The glyph renders flat and is
        // retried on later calls.
        if (pixels == null) return null;

        Job job = new Job(glyphKey, pixels, u0, v0, u1, v1, screenW, screenH, msdf);

        // Fast path: bake synchronously while this frame's sync budget has room.
        long now = System.nanoTime();
        // hasRoom reserves nothing, so one bake can overrun what is left of the window.
        if (SYNC_BUDGET.hasRoom(now)) {
            try {
                Result r = bake(job);
                // Charge what the bake really cost.
                SYNC_BUDGET.charge(now, System.nanoTime() - now);
                if (r.sdf() != null) {
                    Entry e = store(r);
                    // If no slot was available, the glyph falls through to the worker queue, and
                    // store() is tried again when the result drains.
                    if (e != null) return e;
                }
            } catch (Exception ignored) {
                // Fall through to the worker path.
            }
        }

        // Workers are started lazily on the first queued bake.
        ensureWorkers();
        PENDING.add(glyphKey);
        JOBS.add(job);
        return null;
    }

    private static void ensureWorkers() {
        if (workersStarted) return;
        // Only set here, under getOrGenerate's class lock, so workers start at most once.
        workersStarted = true;
        for (int i = 0; i < WORKER_COUNT; i++) {
            Thread t = new Thread(() -> {
                while (true) {
                    Job job;
                    try {
                        // Blocks while idle. An interrupt ends this worker.
                        job = JOBS.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        RESULTS.add(bake(job));
                    } catch (Exception e) {
                        // A failed result is still posted, so drainResults clears the glyph from
                        // PENDING.
                        RESULTS.add(Result.failed(job.glyphKey()));
                    }
                }
            }, "EmbersTextAPI-Glow-Bake-" + i);
            // Daemon threads, so idle workers do not keep the JVM alive.
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            t.start();
        }
    }

    /** Render-thread upload of landed textures; budgeted per window. */
    private static void drainResults() {
        long now = System.nanoTime();
        Result r;
        // peek comes before tryConsume, so a result is only removed once it has budget; otherwise
        // it waits for a later frame.
        while ((r = RESULTS.peek()) != null && DRAIN_BUDGET.tryConsume(now)) {
            RESULTS.poll();
            PENDING.remove(r.glyphKey());
            if (r.sdf() != null) {
                store(r);
            }
        }
    }

    /** Atlas region -> supersampled source coverage -> SDF -> downsampled to output density. */
    static Result bake(Job job) {
        AtlasPixelCache.Pixels pixels = job.pixels();
        int atlasW = pixels.width;
        int atlasH = pixels.height;
        // Converts the glyph's UV rectangle to atlas pixels. Width and height are clamped to at
        // least one texel.
        int pxX0 = Math.round(job.u0() * atlasW);
        int pxY0 = Math.round(job.v0() * atlasH);
        int srcW = Math.max(1, Math.round(job.u1() * atlasW) - pxX0);
        int srcH = Math.max(1, Math.round(job.v1() * atlasH) - pxY0);

        // Screen-output geometry: the largest density that fits the slot, capped at TARGET_DENSITY.
        int dimScreen = Math.max(1, (int) Math.ceil(Math.max(job.screenW(), job.screenH())));
        int fitDensity = GeneratedSdfAtlas.SLOT_SIZE / (dimScreen + 2 * GLOW_RANGE);
        // Example: a 10 px glyph gives fitDensity 256 / 34 = 7, so density is 4. That makes pad
        // 48, glyphW 40 and sdfW 136, which fits in 256.
        int density = Math.min(TARGET_DENSITY, fitDensity);
        int pad = GLOW_RANGE * density;
        int glyphW = Math.max(1, Math.round(job.screenW() * density));
        int glyphH = Math.max(1, Math.round(job.screenH() * density));
        int sdfW = glyphW + 2 * pad;
        int sdfH = glyphH + 2 * pad;

        // Supersample roughly at the source's own resolution, capped at 3x.
        float srcDensity = srcW / Math.max(job.screenW(), 0.0001f);
        // Source texels per output texel, rounded and clamped to 1..3. Example: srcW 64 for an 8
        // px glyph at density 4 gives 8 / 4 = 2.
        int ss = Math.max(1, Math.min(3, Math.round(srcDensity / density)));
        int hiPad = pad * ss;
        int hiW = glyphW * ss;
        int hiH = glyphH * ss;
        int hiSdfW = hiW + 2 * hiPad;
        int hiSdfH = hiH + 2 * hiPad;
        // Starts zero-filled, so the padding ring around the glyph reads as empty.
        float[] sample = new float[hiSdfW * hiSdfH];
        for (int y = 0; y < hiH; y++) {
            // Samples at cell centres, mapped linearly onto the glyph's source rectangle.
            float py = pxY0 + ((y + 0.5f) / hiH) * srcH;
            for (int x = 0; x < hiW; x++) {
                float px = pxX0 + ((x + 0.5f) / hiW) * srcW;
                // MSDF sources reconstruct the median per sample (see
                // AtlasPixelCache.sampleSource); coverage sources are read unfiltered.
                sample[(y + hiPad) * hiSdfW + (x + hiPad)] = pixels.sampleSource(job.msdf(), px, py) / 255f;
            }
        }
        byte[] hiSdf = JumpFloodSdf.generate(sample, hiSdfW, hiSdfH, hiPad);

        byte[] sdf;
        if (ss == 1) {
            sdf = hiSdf;
        } else {
            sdf = new byte[sdfW * sdfH];
            // Box filter: each output texel averages an ss×ss block. hiSdfW is exactly sdfW × ss
            // (likewise for height), so blocks never run past the buffer.
            for (int y = 0; y < sdfH; y++) {
                for (int x = 0; x < sdfW; x++) {
                    int sum = 0;
                    for (int dy = 0; dy < ss; dy++) {
                        for (int dx = 0; dx < ss; dx++) {
                            sum += hiSdf[(y * ss + dy) * hiSdfW + (x * ss + dx)] & 0xFF;
                        }
                    }
                    sdf[y * sdfW + x] = (byte) (sum / (ss * ss));
                }
            }
        }

        // Screen pixels per source texel. Example: an 8 px glyph from 32 texels gives 0.25.
        return new Result(job.glyphKey(), sdf, sdfW, sdfH, glyphW, glyphH, pad, density,
                job.screenW() / srcW);
    }

    /** Render-thread upload + cache registration; returns null if no slot is available. */
    @Nullable
    private static Entry store(Result r) {
        int slot = GeneratedSdfAtlas.allocateSlot();
        if (slot < 0) {
            // Atlas full: recycle the least-recently-used entry's slot.
            Iterator<Map.Entry<Object, Entry>> it = CACHE.entrySet().iterator();
            if (it.hasNext()) {
                Entry lru = it.next().getValue();
                it.remove();
                GeneratedSdfAtlas.freeSlot(lru.slot());
                slot = GeneratedSdfAtlas.allocateSlot();
            }
        }
        if (slot < 0) return null;
        GeneratedSdfAtlas.uploadSlot(slot, r.sdf(), r.sdfW(), r.sdfH());
        Entry entry = new Entry(slot,
                GeneratedSdfAtlas.slotU0(slot),
                GeneratedSdfAtlas.slotV0(slot),
                GeneratedSdfAtlas.slotU0(slot) + r.sdfW() / (float) GeneratedSdfAtlas.ATLAS_SIZE,
                GeneratedSdfAtlas.slotV0(slot) + r.sdfH() / (float) GeneratedSdfAtlas.ATLAS_SIZE,
                r.glyphW(), r.glyphH(), r.pad(), r.density(), r.msdfScreenPerTexel());
        CACHE.put(r.glyphKey(), entry);
        return entry;
    }
}
