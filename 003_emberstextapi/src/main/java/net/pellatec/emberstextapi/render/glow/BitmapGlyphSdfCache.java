package net.pellatec.emberstextapi.render.glow;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Generates per-glyph SDFs from atlas pixels (served by {@link AtlasPixelCache}) for the glow pass.
 *
 * <h2>The pipeline, per cache miss</h2>
 * <ol>
 *   <li>The glyph's rect (from its atlas UVs) is padded by {@link #GLOW_RANGE} screen px on each
 *       side, at up to {@link #TARGET_DENSITY} texels per screen px; the density is lowered so the
 *       padded rect fits a 256x256 slot. The source is sampled into a coverage map, supersampled up
 *       to 3x when the source has more texels than the output.</li>
 *   <li>The SDF is generated ({@link JumpFloodSdf}) and box-averaged back down to the output
 *       resolution.</li>
 *   <li>The SDF is uploaded to a slot in the shared {@link GeneratedSdfAtlas} (RGB = ALPHA = byte).</li>
 * </ol>
 * Generated slots are LRU-cached; when the atlas runs out of slots the least recently used entry is
 * evicted.
 *
 * <h2>Budgeting</h2>
 * A miss is baked synchronously while {@link #SYNC_BUDGET} has room; otherwise it is queued to a
 * small worker pool, and finished results are uploaded on later calls under {@link #DRAIN_BUDGET}.
 */
public final class BitmapGlyphSdfCache {
    /** Generation range in screen px — the glow reach the SDF padding covers. */
    public static final int GLOW_RANGE = 12;

    /** Maximum texels per screen px in a generated SDF. */
    private static final int TARGET_DENSITY = 4;

    /** A generated SDF living in the shared atlas: a {@link GeneratedSdfAtlas} slot plus the layout
     * the glow shader needs. */
    public record Entry(int slot, float u0, float v0, float u1, float v1,
                        int glyphWidth, int glyphHeight, int paddingPixels, int texelsPerScreen,
                        float msdfScreenPerTexel) {
    }

    /** A bake request: the source atlas snapshot and the glyph's rect within it. */
    record Job(Object glyphKey, AtlasPixelCache.Pixels pixels,
               float u0, float v0, float u1, float v1, float screenW, float screenH, boolean msdf) {
    }

    /** A finished bake awaiting upload (sdf null = failure). */
    record Result(Object glyphKey, byte[] sdf, int sdfW, int sdfH,
                  int glyphW, int glyphH, int pad, int density, float msdfScreenPerTexel) {
        static Result failed(Object glyphKey) {
            return new Result(glyphKey, null, 0, 0, 0, 0, 0, 0, 0f);
        }
    }

    /**
     * Access-ordered map: get() and put() move a key to the tail, so the iteration head is always
     * the least recently used entry. store() evicts that head.
     */
    private static final LinkedHashMap<Object, Entry> CACHE = new LinkedHashMap<>(256, 0.75f, true);
    /** Allowance for consuming finished bakes. */
    private static final BakeBudget DRAIN_BUDGET = new BakeBudget(16, 16_000_000);
    /** Time allowance for baking synchronously on the calling thread. */
    private static final BakeBudget SYNC_BUDGET = new BakeBudget(5_000_000, 16_000_000);

    private static final BlockingQueue<Job> JOBS = new LinkedBlockingQueue<>();
    private static final ConcurrentLinkedQueue<Result> RESULTS = new ConcurrentLinkedQueue<>();
    /** Keys with a job queued or in flight. */
    private static final Set<Object> PENDING = new HashSet<>();
    /**
     * Leaves two cores free, clamped to 1..3 workers. For example, 8 cores gives 3 workers, 4
     * cores gives 2, and 2 cores gives 1.
     */
    private static final int WORKER_COUNT = Math.max(1, Math.min(3, Runtime.getRuntime().availableProcessors() - 2));
    private static volatile boolean workersStarted;

    private BitmapGlyphSdfCache() {
    }

    /**
     * Returns the cached SDF for {@code glyphKey}, generating or queueing it as needed. Null when
     * the glyph has no SDF yet (atlas pixels unreadable, too large for a slot, no slot available, or
     * still baking).
     *
     * @param glyphKey    stable per-glyph key (the {@code BakedGlyph} instance)
     * @param sourceAtlas the atlas the glyph was baked into
     * @param u0,v0,u1,v1 the glyph's UVs within that atlas
     * @param screenW,screenH destination size in screen px
     * @param msdf        whether the source atlas carries coverage as an MSDF in the RGB channels
     */
    @Nullable
    public static synchronized Entry getOrGenerate(Object glyphKey, ResourceLocation sourceAtlas,
                                                   float u0, float v0, float u1, float v1,
                                                   float screenW, float screenH, boolean msdf) {
        drainResults();

        Entry cached = CACHE.get(glyphKey);
        if (cached != null) return cached;
        // A queued or in-flight key returns null until drainResults() consumes its result. This
        // stops duplicate jobs for the same glyph.
        if (PENDING.contains(glyphKey)) return null;

        // Slots are fixed 256x256: drop anything whose padded rect can't fit even at density 1.
        int dimScreen = Math.max(1, (int) Math.ceil(Math.max(screenW, screenH)));
        // This must match the formula in bake(). For example, a 20 px glyph gives 256 / (20 + 24)
        // = 5. A 233 px glyph gives 256 / 257 = 0 and is dropped.
        int fitDensity = GeneratedSdfAtlas.SLOT_SIZE / (dimScreen + 2 * GLOW_RANGE);
        if (fitDensity < 1) return null;

        AtlasPixelCache.Pixels pixels = AtlasPixelCache.get(sourceAtlas);
        if (pixels == null) return null;

        Job job = new Job(glyphKey, pixels, u0, v0, u1, v1, screenW, screenH, msdf);

        // Bake synchronously while the budget has room; otherwise hand the job to the workers.
        long now = System.nanoTime();
        if (SYNC_BUDGET.hasRoom(now)) {
            try {
                Result r = bake(job);
                // Only a bake that returns is charged to the budget. The elapsed time includes
                // neither store() nor the upload.
                SYNC_BUDGET.charge(now, System.nanoTime() - now);
                if (r.sdf != null) {
                    Entry e = store(r);
                    // If the bake failed or store() found no slot, control falls through and the
                    // same job is queued for the workers.
                    if (e != null) return e;
                }
            } catch (Exception ignored) {
                // fall back to the worker queue
            }
        }

        ensureWorkers();
        // PENDING is only touched under the class lock, both here and in drainResults().
        PENDING.add(glyphKey);
        JOBS.add(job);
        return null;
    }

    private static void ensureWorkers() {
        if (workersStarted) return;
        // The flag is set under getOrGenerate's lock, so the pool is started at most once.
        workersStarted = true;
        for (int i = 0; i < WORKER_COUNT; i++) {
            Thread t = new Thread(() -> {
                while (true) {
                    Job job;
                    try {
                        job = JOBS.take();
                    } catch (InterruptedException e) {
                        // An interrupt ends this worker. Daemon threads don't keep the JVM alive.
                        return;
                    }
                    try {
                        RESULTS.add(bake(job));
                    } catch (Exception e) {
                        // A failure is still posted, so drainResults() removes the key from
                        // PENDING and a later call can retry the glyph.
                        RESULTS.add(Result.failed(job.glyphKey));
                    }
                }
            }, "EmbersTextAPI-Glow-Bake-" + i);
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            t.start();
        }
    }

    /** Consume finished bakes within the drain allowance. */
    private static void drainResults() {
        long now = System.nanoTime();
        Result r;
        // Peek first so a result leaves the queue only when the budget allows it. The rest wait
        // for a later getOrGenerate call, since nothing else drains them.
        while ((r = RESULTS.peek()) != null && DRAIN_BUDGET.tryConsume(now)) {
            RESULTS.poll();
            PENDING.remove(r.glyphKey);
            if (r.sdf != null) store(r);
        }
    }

    /** Generate the SDF for one glyph rect. Reads the atlas snapshot only — no GL. */
    static Result bake(Job job) {
        AtlasPixelCache.Pixels pixels = job.pixels;
        int atlasW = pixels.width, atlasH = pixels.height;

        // Whole-texel source rect from the baked UVs.
        int pxX0 = Math.round(job.u0 * atlasW);
        int pxY0 = Math.round(job.v0 * atlasH);
        int srcW = Math.max(1, Math.round(job.u1 * atlasW) - pxX0);
        int srcH = Math.max(1, Math.round(job.v1 * atlasH) - pxY0);

        int dimScreen = Math.max(1, (int) Math.ceil(Math.max(job.screenW, job.screenH)));
        int fitDensity = GeneratedSdfAtlas.SLOT_SIZE / (dimScreen + 2 * GLOW_RANGE);
        int density = Math.min(TARGET_DENSITY, fitDensity);   // fitDensity >= 1 already checked

        // For example, at density 4 the padding is 48 texels per side.
        int pad = GLOW_RANGE * density;               // one-sided padding, in output texels
        int glyphW = Math.max(1, Math.round(job.screenW * density));
        int glyphH = Math.max(1, Math.round(job.screenH * density));
        // For example, screenW 8 at density 4 gives glyphW 32 and sdfW 32 + 96 = 128, which fits
        // in the 256 slot.
        int sdfW = glyphW + 2 * pad;
        int sdfH = glyphH + 2 * pad;

        // Supersampling factor (1..3): roughly how many source texels fall on one output texel.
        int hr = Math.max(1, Math.min(3, Math.round((srcW / Math.max(job.screenW, 1e-4f)) / density)));
        int hiPad = pad * hr;                         // pad in hi-res texels ( = hr*pad)
        int hiW = glyphW * hr;
        int hiH = glyphH * hr;
        int hiSdfW = hiW + 2 * hiPad;
        int hiSdfH = hiH + 2 * hiPad;
        // The hi-res field can be up to 3x the slot size per side, so a full slot at hr = 3 is
        // 768x768 floats.
        float sample[] = new float[hiSdfW * hiSdfH];

        // Sample the source across the glyph area of the hi-res field; the padding stays 0.
        for (int y = 0; y < hiH; y++) {
            float py = pxY0 + (y + 0.5f) / hiH * srcH;
            for (int x = 0; x < hiW; x++) {
                float px = pxX0 + (x + 0.5f) / hiW * srcW;
                // The glyph's source rect is stretched over hiW x hiH samples. This keeps the
                // glyph area aligned to the output grid regardless of source size.
                sample[(y + hiPad) * hiSdfW + (x + hiPad)] = pixels.sampleSource(job.msdf, px, py) / 255f;
            }
        }
        byte[] hiSdf = JumpFloodSdf.generate(sample, hiSdfW, hiSdfH, hiPad);

        // Reduce to the output resolution by averaging hr×hr blocks.
        byte[] sdf;
        if (hr == 1) {
            sdf = hiSdf;
        } else {
            sdf = new byte[sdfW * sdfH];
            for (int y = 0; y < sdfH; y++) {
                for (int x = 0; x < sdfW; x++) {
                    int sum = 0;
                    for (int dy = 0; dy < hr; dy++) {
                        for (int dx = 0; dx < hr; dx++) {
                            // hiSdfW is exactly sdfW * hr because both glyph and pad were scaled
                            // by hr. The hr x hr blocks therefore tile the field with no
                            // remainder.
                            sum += hiSdf[(y * hr + dy) * hiSdfW + (x * hr + dx)] & 0xff;
                        }
                    }
                    // Integer division truncates. For example, a 2x2 block summing to 511 stores
                    // 127.
                    sdf[y * sdfW + x] = (byte) (sum / (hr * hr));
                }
            }
        }

        // Screen px per source texel. For example, an 8 px glyph over 64 texels gives 0.125.
        return new Result(job.glyphKey, sdf, sdfW, sdfH, glyphW, glyphH, pad, density,
                job.screenW / srcW);
    }

    /** Upload a finished SDF and enter it into the LRU, evicting the oldest entry if needed. */
    @Nullable
    private static Entry store(Result r) {
        // On a full atlas, one LRU entry is evicted and its slot reused. If the cache is empty,
        // the slot stays -1.
        int slot = GeneratedSdfAtlas.allocateSlot();
        if (slot < 0) {
            Iterator<Map.Entry<Object, Entry>> it = CACHE.entrySet().iterator();
            if (it.hasNext()) {
                Entry lru = it.next().getValue();
                it.remove();
                GeneratedSdfAtlas.freeSlot(lru.slot());
                slot = GeneratedSdfAtlas.allocateSlot();
            }
        }
        if (slot < 0) return null;

        GeneratedSdfAtlas.uploadSlot(slot, r.sdf, r.sdfW, r.sdfH);
        Entry entry = new Entry(slot,
                GeneratedSdfAtlas.slotU0(slot), GeneratedSdfAtlas.slotV0(slot),
                GeneratedSdfAtlas.slotU0(slot) + r.sdfW / (float) GeneratedSdfAtlas.ATLAS_SIZE,
                GeneratedSdfAtlas.slotV0(slot) + r.sdfH / (float) GeneratedSdfAtlas.ATLAS_SIZE,
                r.glyphW, r.glyphH, r.pad, r.density, r.msdfScreenPerTexel);
        CACHE.put(r.glyphKey, entry);
        return entry;
    }
}
