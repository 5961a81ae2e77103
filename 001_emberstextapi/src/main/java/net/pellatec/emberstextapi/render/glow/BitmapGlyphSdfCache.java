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
import net.pellatec.emberstextapi.sdf.SDFGlyphProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Screen-space SDFs of bitmap glyphs, generated from their atlas coverage by {@link JumpFloodSdf}
 * on background workers and stored in {@link GeneratedSdfAtlas} slots, evicted least recently used
 * first when the atlas is full.
 */
public final class BitmapGlyphSdfCache {

    /** Screen-pixel halo every bitmap-glyph SDF carries. */
    public static final int GLOW_RANGE = 12;

    /** Maximum texels per screen pixel of a generated SDF. */
    private static final int TARGET_DENSITY = 4;

    /** A generated bitmap-glyph slot in the {@link GeneratedSdfAtlas}. */
    public record Entry(int slot, float u0, float v0, float u1, float v1,
                        int glyphWidth, int glyphHeight, int paddingPixels, int texelsPerScreen,
                        float msdfScreenPerTexel) {}

    /** The inputs of one bake. */
    record Job(Object glyphKey, AtlasPixelCache.Pixels pixels, float u0, float v0, float u1, float v1,
               float screenW, float screenH, boolean msdf) {}

    /** What a baker hands back to the render thread; a {@code null} sdf marks a failed bake. */
    record Result(Object glyphKey, byte[] sdf, int sdfW, int sdfH, int glyphW, int glyphH, int pad, int density,
                  float msdfScreenPerTexel) {
        /**
         * A null sdf marks the failure; every other field is zero.
         */
        static Result failed(Object glyphKey) {
            return new Result(glyphKey, null, 0, 0, 0, 0, 0, 0, 0.0f);
        }
    }

    /** Access-ordered so iteration starts at the least recently used entry. */
    private static final LinkedHashMap<Object, Entry> CACHE = new LinkedHashMap<>(256, 0.75f, true);

    /**
     * drainResults stops when this budget refuses; the remaining results stay queued for a later
     * call.
     */
    private static final BakeBudget DRAIN_BUDGET = new BakeBudget(16L, 16_000_000L);

    private static final BlockingQueue<Job> JOBS = new LinkedBlockingQueue<>();
    private static final ConcurrentLinkedQueue<Result> RESULTS = new ConcurrentLinkedQueue<>();

    /** Glyphs with a bake queued, running, or awaiting drain. */
    private static final Set<Object> PENDING = new HashSet<>();

    /**
     * availableProcessors minus two, kept within 1..3: 4 cores give 2 workers, 2 cores give 1, and
     * 16 give 3.
     */
    private static final int WORKER_COUNT = Math.max(1, Math.min(3, Runtime.getRuntime().availableProcessors() - 2));
    private static volatile boolean workersStarted;

    private BitmapGlyphSdfCache() {}

    /**
     * The glyph's SDF slot, or {@code null} when it has none yet. A miss queues a bake when the glyph
     * fits a generated slot, the SDF glyph provider is idle and the atlas pixels are available; the
     * slot becomes available once the result is drained.
     */
    @Nullable
    public static synchronized Entry getOrGenerate(Object glyphKey, Identifier sourceAtlas,
                                                   float u0, float v0, float u1, float v1,
                                                   float screenW, float screenH, boolean msdf) {
        drainResults();
        Entry cached = CACHE.get(glyphKey);
        if (cached != null) return cached;
        // One job per glyph until its result drains.
        if (PENDING.contains(glyphKey)) return null;

        // A glyph too large for even one texel per screen pixel is not baked.
        int dimScreen = Math.max(1, (int) Math.ceil(Math.max(screenW, screenH)));
        // Same formula as bake(). Keeps density × (dim + 2 × GLOW_RANGE) near 256: dim 20 gives
        // 256 / 44 = 5, while dim 233 gives 0 and is skipped.
        int fitDensity = 256 / (dimScreen + 2 * GLOW_RANGE);
        if (fitDensity < 1) {
            return null;
        }
        // Bakes wait while SDFGlyphProvider is busy; the glyph is asked for again on a later call.
        if (!SDFGlyphProvider.idle()) {
            return null;
        }

        AtlasPixelCache.Pixels pixels = AtlasPixelCache.get(sourceAtlas);
        if (pixels == null) return null; // async readback in flight; re-requested later

        Job job = new Job(glyphKey, pixels, u0, v0, u1, v1, screenW, screenH, msdf);
        ensureWorkers();
        // Marked pending under the lock before the job becomes visible to workers.
        PENDING.add(glyphKey);
        JOBS.add(job);
        return null;
    }

    /** Whether every queued bake has landed and drained. */
    public static synchronized boolean idle() {
        drainResults();
        return PENDING.isEmpty();
    }

    /** Starts the daemon bake workers once. A bake that throws yields a failed result so its pending key retires. */
    private static void ensureWorkers() {
        // An unlocked check is enough because the only caller, getOrGenerate, holds the class
        // lock.
        if (workersStarted) return;
        workersStarted = true;
        for (int i = 0; i < WORKER_COUNT; i++) {
            Thread t = new Thread(() -> {
                while (true) {
                    Job job;
                    try {
                        job = JOBS.take();
                    } catch (InterruptedException e) {
                        // An interrupted worker ends instead of retrying.
                        return;
                    }
                    try {
                        RESULTS.add(bake(job));
                    } catch (Exception e) {
                        RESULTS.add(Result.failed(job.glyphKey()));
                    }
                }
            }, "EmbersTextAPI-Glow-Bake-" + i);
            t.setDaemon(true);  // never outlive the client
            t.setPriority(Thread.NORM_PRIORITY - 1); // the render thread shares the machine
            t.start();
        }
    }

    /** Moves completed bakes into slots while {@link #DRAIN_BUDGET} allows. */
    private static void drainResults() {
        // One timestamp serves the whole drain.
        long now = System.nanoTime();
        Result r;
        // Peeked first so a result the budget refuses stays queued. Only this locked path removes
        // results.
        while ((r = RESULTS.peek()) != null && DRAIN_BUDGET.tryConsume(now)) {
            RESULTS.poll();
            // Cleared even for a failed bake, so the glyph can be queued again later.
            PENDING.remove(r.glyphKey());
            // If store() finds no slot, the glyph stays uncached and is baked again on a later
            // request.
            if (r.sdf() != null) store(r);
        }
    }

    /**
     * Builds the SDF from the atlas coverage, sampling up to 3× supersampled and averaging back down.
     * Runs on a worker thread and touches only the job's own data.
     */
    static Result bake(Job job) {
        AtlasPixelCache.Pixels pixels = job.pixels();
        int atlasW = pixels.width;
        int atlasH = pixels.height;
        int pxX0 = Math.round(job.u0() * atlasW);
        int pxY0 = Math.round(job.v0() * atlasH);
        // At least one pixel, so the srcDensity and msdfScreenPerTexel divisions never divide by
        // zero.
        int srcW = Math.max(1, Math.round(job.u1() * atlasW) - pxX0);
        int srcH = Math.max(1, Math.round(job.v1() * atlasH) - pxY0);

        int dimScreen = Math.max(1, (int) Math.ceil(Math.max(job.screenW(), job.screenH())));
        int fitDensity = 256 / (dimScreen + 2 * GLOW_RANGE);
        // For dim 20: fitDensity 5, density 4, pad 48, and an SDF side of 20 × 4 + 96 = 176.
        int density = Math.min(TARGET_DENSITY, fitDensity);
        int pad = GLOW_RANGE * density;
        int glyphW = Math.max(1, Math.round(job.screenW() * density));
        int glyphH = Math.max(1, Math.round(job.screenH() * density));
        int sdfW = glyphW + 2 * pad;
        int sdfH = glyphH + 2 * pad;

        // Supersampling factor follows the source's own resolution relative to the target density.
        float srcDensity = srcW / Math.max(job.screenW(), 0.0001f);
        // srcW 16 over screenW 8 is 2 source pixels per screen pixel; 2 / 4 rounds to 1, so there
        // is no supersampling. srcW 96 gives 12 / 4 = 3, the cap.
        int ss = Math.max(1, Math.min(3, Math.round(srcDensity / density)));
        int hiPad = pad * ss;
        int hiW = glyphW * ss;
        int hiH = glyphH * ss;
        int hiSdfW = hiW + 2 * hiPad;
        int hiSdfH = hiH + 2 * hiPad;

        float[] sample = new float[hiSdfW * hiSdfH];
        for (int y = 0; y < hiH; y++) {
            // Samples are spread over the glyph's source rect at cell centres; the padding band
            // stays at zero coverage.
            float py = pxY0 + ((y + 0.5f) / hiH) * srcH;
            for (int x = 0; x < hiW; x++) {
                float px = pxX0 + ((x + 0.5f) / hiW) * srcW;
                sample[(y + hiPad) * hiSdfW + (x + hiPad)] = pixels.sampleSource(job.msdf(), px, py) / 255.0f;
            }
        }

        byte[] hiSdf = JumpFloodSdf.generate(sample, hiSdfW, hiSdfH, hiPad);
        byte[] sdf;
        if (ss == 1) {
            sdf = hiSdf;
        } else {
            sdf = new byte[sdfW * sdfH];
            for (int y = 0; y < sdfH; y++) {
                for (int x = 0; x < sdfW; x++) {
                    int sum = 0;
                    for (int dy = 0; dy < ss; dy++) {
                        for (int dx = 0; dx < ss; dx++) {
                            // hiSdfW is exactly sdfW × ss, so each output texel averages one
                            // aligned ss × ss block.
                            sum += hiSdf[(y * ss + dy) * hiSdfW + (x * ss + dx)] & 0xFF;
                        }
                    }
                    // Integer division truncates the average.
                    sdf[y * sdfW + x] = (byte) (sum / (ss * ss));
                }
            }
        }

        // Screen pixels per source texel: screenW 8 over srcW 16 gives 0.5.
        return new Result(job.glyphKey(), sdf, sdfW, sdfH, glyphW, glyphH, pad, density, job.screenW() / srcW);
    }

    /**
     * Uploads the bake into a slot, evicting the least recently used entry if the atlas is full.
     * Returns {@code null} when no slot can be had.
     */
    @Nullable
    private static Entry store(Result r) {
        int slot = GeneratedSdfAtlas.allocateSlot();
        if (slot < 0) {
            // Access order puts the least recently used entry first; hits in getOrGenerate count
            // as use.
            Iterator<Map.Entry<Object, Entry>> it = CACHE.entrySet().iterator();
            if (it.hasNext()) {
                Entry lru = it.next().getValue();
                it.remove();
                GeneratedSdfAtlas.freeSlot(lru.slot());
                // Only one entry is evicted; if allocation still fails, store returns null.
                slot = GeneratedSdfAtlas.allocateSlot();
            }
        }
        if (slot < 0) {
            return null;
        }

        GeneratedSdfAtlas.uploadSlot(slot, r.sdf(), r.sdfW(), r.sdfH());
        Entry entry = new Entry(slot,
                GeneratedSdfAtlas.slotU0(slot), GeneratedSdfAtlas.slotV0(slot),
                GeneratedSdfAtlas.slotU0(slot) + r.sdfW() / 4096.0f,
                GeneratedSdfAtlas.slotV0(slot) + r.sdfH() / 4096.0f,
                r.glyphW(), r.glyphH(), r.pad(), r.density(), r.msdfScreenPerTexel());
        CACHE.put(r.glyphKey(), entry);
        return entry;
    }
}
