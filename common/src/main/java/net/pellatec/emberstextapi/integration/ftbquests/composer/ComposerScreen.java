package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.client.gui.WidgetType;
import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.client.gui.widget.BaseScreen;
import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.PanelScrollBar;
import dev.ftb.mods.ftblibrary.client.gui.widget.ScrollBar;
import dev.ftb.mods.ftblibrary.client.gui.widget.SimpleButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.SimpleTextButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.TextBox;
import dev.ftb.mods.ftblibrary.client.gui.widget.Widget;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;
import net.pellatec.emberstextapi.integration.ftbquests.EffectDescriptions;
import net.pellatec.emberstextapi.integration.ftbquests.EffectEntry;
import net.pellatec.emberstextapi.integration.ftbquests.FontCatalog;
import net.pellatec.emberstextapi.integration.ftbquests.FontComposerEntry;
import net.pellatec.emberstextapi.integration.ftbquests.MarkupWriter;
import net.pellatec.emberstextapi.integration.ftbquests.PresetApplier;
import net.pellatec.emberstextapi.integration.ftbquests.SupportedEffects;

/**
 * Composer screen for building effect markup around a piece of text. Two-column shell:
 * left = active effect chain of {@link EffectEntry}; right = schema params of the selected
 * effect; bottom = text box, live preview and Insert / Cancel. The left/right region is
 * replaced by an effect/preset picker or a font picker, each scrolling via a
 * {@link PanelScrollBar}.
 */
public class ComposerScreen extends BaseScreen {

    // ---- fixed shell geometry (stable across every mode) ----
    private static final int W = 320, H = 220;
    private static final int PAD = 6, CONTENT_TOP = 20;
    private static final int LEFT_W = 124, DIVIDER_X = 134, RIGHT_X = 140, RIGHT_W = 174;
    private static final int LABEL_W = 70;     // left label cell width within a right-column row
    private static final int ROW_H = 16, ROW_GAP = 2;
    private static final int BODY_Y = 154;     // text (TextBox), then preview row below it
    private static final int PREVIEW_Y = 176;
    private static final int FOOTER_Y = 198;
    private static final int ACTION_BTN = 18;

    private final String selectedText;
    private final Consumer<String> onInsert;

    private final List<EffectEntry> active = new ArrayList<>(); // flat active list + bottom "+ Add"
    /**
     * -1 means nothing is selected, which hides the param column. Otherwise it must be a valid
     * index into active.
     */
    private int selectedIndex = -1;
    private boolean picking = false;
    /**
     * Null until a preset is applied. It only affects export, through composeMarkup.
     */
    private String sourcePreset;               // preset the active list was expanded from

    private final List<Widget> rowSelect = new ArrayList<>();
    private final List<Widget> rowRemove = new ArrayList<>();
    // right column: parallel lists so each row's label (col 1) and control (col 2) align.
    private final List<ParamRow> paramRows = new ArrayList<>();
    private final List<Widget> paramLabels = new ArrayList<>();
    private Widget addBtn, insertBtn, cancelBtn, backBtn, tabEffects, tabPresets;
    private TextBox bodyBox;

    private PickerPanel pickerPanel;
    private PanelScrollBar pickerBar;
    private ParamPanel paramPanel;
    private PanelScrollBar paramBar;
    private boolean pickerPresetMode; // tab: false = effect schemas (+ Font), true = built-in presets
    /**
     * Non-null means the font picker is open for this entry, and fontPickKey names the param it
     * will set.
     */
    private EffectEntry fontPickEntry;
    private String fontPickKey;

    public ComposerScreen(String selectedText, Consumer<String> onInsert) {
        // Null text becomes "", so bodyBox and the preview never see null.
        this.selectedText = selectedText == null ? "" : selectedText;
        this.onInsert = onInsert;
    }

    @Override
    public boolean onInit() {
        setSize(W, H);
        return true;
    }

    // ---- widget construction ----

    @Override
    public void addWidgets() {
        // rebuild from `active`; all mode-specific widgets are reset and recreated.
        rowSelect.clear(); rowRemove.clear(); paramRows.clear(); paramLabels.clear();
        // Every mode-specific field is nulled before the rebuild, so only the current mode's
        // widgets are non-null. alignParamColumn relies on this when it checks paramPanel for
        // null.
        pickerPanel = null;
        tabPresets = null; tabEffects = null; backBtn = null; addBtn = null;
        pickerBar = null; paramPanel = null; paramBar = null;
        fontBackBtn = null; fontPickerPanel = null; fontPickerBar = null;

        // The font picker takes priority over the effect picker. The picking flag is left as it
        // is, so closing the font picker returns to whichever mode was showing before.
        if (fontPickEntry != null) {
            addFontPicker();
        } else if (picking) {
            addPicker();           // picker replaces the active list and param column
        } else {
            addActiveList();       // build the flat active chain (entries can be removed)
            addParamColumn();      // shared right column (scrollable panel when the schema has many params)
        }
        // Typed text is kept across refreshes. Only the first build seeds it from selectedText.
        if (bodyBox == null) { bodyBox = new TextBox(this); bodyBox.ghostText = "Preview"; bodyBox.setText(selectedText, false); } // created once so typed text survives refreshes
        add(bodyBox);
        insertBtn = new SimpleButton(this, Component.literal("Insert"), Icons.ACCEPT, (b, mb) -> {
            onInsert.accept(composeMarkup(bodyBox.getText()));
            closeGui(true);
        });
        cancelBtn = new SimpleButton(this, Component.literal("Cancel"), Icons.CANCEL, (b, mb) -> closeGui(true));
        add(insertBtn); add(cancelBtn);
    }

    /** Left column: one selectable row per active effect with a small remove button, then "+ Add effect". */
    private void addActiveList() {
        for (int i = 0; i < active.size(); i++) {
            // Row indexes are only valid until the next rebuild. Every click that changes active
            // calls refreshWidgets, so the indexes are recaptured.
            final int idx = i;
            final String effectName = active.get(i).name();
            // left click selects the effect, right click removes it; tooltip shows the effect description.
            SimpleTextButton select = new SimpleTextButton(this, Component.literal(effectName), Icon.empty()) {
                @Override public boolean renderTitleInCenter() { return false; }
                @Override public void drawBackground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
                    // The selected row reuses the hover style as its highlight.
                    theme.drawButton(g, x, y, w, h, selectedIndex == idx ? WidgetType.MOUSE_OVER : WidgetType.NORMAL);
                }
                @Override public void onClicked(MouseButton mb) {
                    if (mb.isRight()) { removeEffect(idx); }
                    else { selectedIndex = idx; refreshWidgets(); }
                }
                @Override public void addMouseOverText(TooltipList list) {
                    String d = EffectDescriptions.get(effectName);
                    if (!d.isEmpty()) {
                        list.add(Component.literal(d));
                    }
                }
            };
            SimpleTextButton remove = new SimpleTextButton(this, Component.literal("x"), Icon.empty()) {
                @Override public void onClicked(MouseButton mb) { removeEffect(idx); }
            };
            add(select); add(remove);
            rowSelect.add(select); rowRemove.add(remove);
        }
        addBtn = new SimpleTextButton(this, Component.literal("+ Add effect"), Icon.empty()) {
            // The picker always opens on the Effects tab.
            @Override public void onClicked(MouseButton mb) { pickerPresetMode = false; picking = true; refreshWidgets(); }
        };
        add(addBtn);
    }

    /** Shared right column for the selected active effect (hidden when nothing selected). */
    private void addParamColumn() {
        if (selectedIndex < 0 || selectedIndex >= active.size()) return;
        paramPanel = new ParamPanel(this);   // panel owns its internals; no per-row manual Y
        paramBar = new PanelScrollBar(this, ScrollBar.Plane.VERTICAL, paramPanel);
        add(paramPanel); add(paramBar);
    }

    /** Scrollable effect/preset list replacing the columns, with a Back button and Effects/Presets tabs. */
    private void addPicker() {
        pickerPanel = new PickerPanel(this);
        pickerBar = new PanelScrollBar(this, ScrollBar.Plane.VERTICAL, pickerPanel);
        add(pickerPanel); add(pickerBar);
        // back: return to the (re-rendered) active column.
        backBtn = new SimpleTextButton(this, Component.literal("< Back"), Icon.empty()) {
            @Override public void onClicked(MouseButton mb) { picking = false; refreshWidgets(); }
            @Override public void drawBackground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, WidgetType.NORMAL);
            }
        };
        // two-tab switcher: Effects (with the ever-present Font entry) vs Presets.
        tabEffects = new SimpleTextButton(this, Component.literal("Effects"), Icon.empty()) {
            @Override public void onClicked(MouseButton mb) { pickerPresetMode = false; refreshWidgets(); }
            @Override public void drawBackground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, !pickerPresetMode ? WidgetType.MOUSE_OVER : WidgetType.NORMAL);
            }
        };
        tabPresets = new SimpleTextButton(this, Component.literal("Presets"), Icon.empty()) {
            @Override public void onClicked(MouseButton mb) { pickerPresetMode = true; refreshWidgets(); }
            @Override public void drawBackground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, pickerPresetMode ? WidgetType.MOUSE_OVER : WidgetType.NORMAL);
            }
        };
        add(backBtn); add(tabEffects); add(tabPresets);
    }

    public void openFontPicker(EffectEntry entry, String key) {
        this.fontPickEntry = entry;
        this.fontPickKey = key;
        refreshWidgets();
    }

    private FontPickerPanel fontPickerPanel;
    private PanelScrollBar fontPickerBar;
    private Widget fontBackBtn;

    private void addFontPicker() {
        fontPickerPanel = new FontPickerPanel(this);
        fontPickerBar = new PanelScrollBar(this, ScrollBar.Plane.VERTICAL, fontPickerPanel);
        add(fontPickerPanel); add(fontPickerBar);
        fontBackBtn = new SimpleTextButton(this, Component.literal("< Back"), Icon.empty()) {
            @Override public void onClicked(MouseButton mb) {
                // Clearing both fields leaves font-picker mode without changing the entry.
                fontPickEntry = null; fontPickKey = null; refreshWidgets();
            }
            @Override public void drawBackground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
                theme.drawButton(g, x, y, w, h, WidgetType.NORMAL);
            }
        };
        add(fontBackBtn);
    }

    private void removeEffect(int idx) {
        active.remove(idx);
        // Keeps the selection on the same entry where possible. With 3 entries and selection 2,
        // removing 0 gives selection 1. Removing the selected last entry clamps it to the new last
        // index. Removing the selected middle entry leaves the index unchanged, so the next entry
        // becomes selected.
        if (active.isEmpty()) selectedIndex = -1; else if (selectedIndex >= active.size()) selectedIndex = active.size() - 1; else if (selectedIndex > idx) selectedIndex--;
        refreshWidgets();
    }

    // ---- markup ----

    private String composeMarkup(String body) {
        // export the preset *name*, not the expanded effect list, when the current
        // active list still equals that preset - editing/adding/removing flattens it back to raw tags.
        if (sourcePreset != null
                && MarkupWriter.compose(active, "").equals(MarkupWriter.compose(PresetApplier.expand(sourcePreset), ""))) {
            return "<" + sourcePreset + ">" + body + "</" + sourcePreset + ">";
        }
        return MarkupWriter.compose(active, body);
    }

    /** Preview is re-composed on draw, so no eager state to refresh. */
    private void refreshPreview() {}

    // ---- layout + drawing ----

    @Override
    public void alignWidgets() {
        // stable shell geometry shared by every mode.
        bodyBox.setPosAndSize(PAD + 34, BODY_Y, W - 12 - 34, ROW_H);
        // Insert sits at x = 320 - 6 - 18 = 296. Cancel sits at 320 - 6 - 36 - 4 = 274, leaving a
        // 4 px gap. Both end at y = 216, inside H = 220.
        insertBtn.setPosAndSize(W - PAD - ACTION_BTN, FOOTER_Y, ACTION_BTN, ACTION_BTN);
        cancelBtn.setPosAndSize(W - PAD - 2 * ACTION_BTN - 4, FOOTER_Y, ACTION_BTN, ACTION_BTN);
        // alignWidgets re-runs each refresh, so just place the fresh rows.
        if (fontPickEntry != null) {
            alignFontPicker();
        } else if (picking) {
            alignPicker();
        } else {
            alignActiveList();
            alignParamColumn();
        }
    }

    private void alignFontPicker() {
        final int innerW = W - 2 * PAD;
        fontBackBtn.setPosAndSize(PAD, CONTENT_TOP, 54, ROW_H);
        // The list starts one back-button row (16 + 2 gap) below CONTENT_TOP, at 38. Its height is
        // 154 - 38 - 6 = 110, so it stops above the text rule.
        int listTop = CONTENT_TOP + ROW_H + ROW_GAP;
        int listH = BODY_Y - listTop - PAD;
        // The panel is 300 wide and ends at x = 306, where the 8 px scrollbar begins.
        fontPickerPanel.setPosAndSize(PAD, listTop, innerW - 8, listH);
        fontPickerPanel.alignWidgets();
        fontPickerBar.setPosAndSize(W - PAD - 8, listTop, 8, listH);
    }

    private void alignActiveList() {
        for (int i = 0; i < rowSelect.size(); i++) {
            // Rows advance by 18 px, so row 2 sits at 20 + 2 * 18 = 56. The select cell is 108
            // wide and ends at 114. The remove cell starts at 6 + 124 - 14 = 116, leaving a 2 px
            // gap.
            int rowY = CONTENT_TOP + i * (ROW_H + ROW_GAP);
            rowSelect.get(i).setPosAndSize(PAD, rowY, LEFT_W - 16, ROW_H); // effect select
            rowRemove.get(i).setPosAndSize(PAD + LEFT_W - 14, rowY, 14, ROW_H); // small x to remove
        }
        // rowSelect was built from active, so active.size() equals the number of rows placed
        // above.
        int addY = CONTENT_TOP + active.size() * (ROW_H + ROW_GAP);
        addBtn.setPosAndSize(PAD, addY, LEFT_W, ROW_H); // ever-present last row
    }

    private void alignParamColumn() {
        if (paramPanel == null) return;
        // The height is 154 - 20 - 6 = 128. At x = 140 the panel is 166 wide and ends at 306,
        // directly against the scrollbar.
        int listH = BODY_Y - CONTENT_TOP - PAD;
        paramPanel.setPosAndSize(RIGHT_X, CONTENT_TOP, RIGHT_W - 8, listH);
        paramPanel.alignWidgets();
        paramBar.setPosAndSize(W - PAD - 8, CONTENT_TOP, 8, listH);
    }

    private void alignPicker() {
        final int innerW = W - 2 * PAD;
        backBtn.setPosAndSize(PAD, CONTENT_TOP, 54, ROW_H);
        // two-tab switcher row (Effects | Presets) under Back.
        int tabsTop = CONTENT_TOP + ROW_H + ROW_GAP;
        int tabW = (innerW - 2) / 2;
        tabEffects.setPosAndSize(PAD, tabsTop, tabW, ROW_H);
        tabPresets.setPosAndSize(PAD + tabW + 2, tabsTop, innerW - tabW - 2, ROW_H);
        // The list starts at 38 + 18 = 56 and is 154 - 56 - 6 = 92 tall.
        int listTop = tabsTop + ROW_H + ROW_GAP;
        int listH = BODY_Y - listTop - PAD;
        // PickerPanel lays out its own rows; the scrollbar sits to its right.
        pickerPanel.setPosAndSize(PAD, listTop, innerW - 8, listH);
        pickerPanel.alignWidgets();
        pickerBar.setPosAndSize(W - PAD - 8, listTop, 8, listH);
    }

    @Override
    public boolean drawDefaultBackground(GuiGraphicsExtractor graphics) {
        return true;
    }

    @Override
    public void drawForeground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
        super.drawForeground(g, theme, x, y, w, h); // widgets
        theme.drawString(g, "EmbersText Composer", x + PAD, y + PAD, Color4I.WHITE, 0);
        // header rule + vertical divider (between the two columns); the divider is
        // hidden while a picker has the full width.
        ParamSlider.fillRect(g, Color4I.DARK_GRAY, x + PAD, y + CONTENT_TOP - 4, w - 2 * PAD, 1);
        if (!picking && fontPickEntry == null) {
            // The divider at x = 134 falls between the left column, which ends at 130, and the
            // right column, which starts at 140. Its height matches the param panel's 128.
            ParamSlider.fillRect(g, Color4I.DARK_GRAY, x + DIVIDER_X, y + CONTENT_TOP, 1, BODY_Y - CONTENT_TOP - PAD);
        }
        // rule above the text row, then the labeled preview row.
        ParamSlider.fillRect(g, Color4I.DARK_GRAY, x + PAD, y + BODY_Y - 5, w - 2 * PAD, 1);
        // The +4 offset centres 8 px text in the 16 px text row.
        theme.drawString(g, "Text:", x + PAD, y + BODY_Y + 4, Color4I.GRAY, 0);
        // also label the live preview
        theme.drawString(g, "Preview:", x + PAD, y + PREVIEW_Y, Color4I.GRAY, 0);
        // live preview of the composed markup, placeholder when empty
        String body = bodyBox.getText();
        if (body.isEmpty()) {
            // The x offset of 50 clears the "Preview:" label. The same offset is used for real
            // markup.
            theme.drawString(g, "Preview", x + PAD + 50, y + PREVIEW_Y, Color4I.GRAY, 0);
        } else {
            // composeMarkup runs every frame. Param edits therefore show up without a refresh
            // hook, and the preset-name form appears whenever it would be exported.
            String markup = composeMarkup(body);
            g.text(Minecraft.getInstance().font, Component.literal(markup),
                    x + PAD + 50, y + PREVIEW_Y, 0xFFFFFFFF, false);
        }
    }

    /** Right column: left label cells + right control widgets (parallel lists keep rows aligned). */
    private final class ParamPanel extends Panel {
        ParamPanel(Panel parent) { super(parent); setOnlyRenderWidgetsInside(true); setOnlyInteractWithWidgetsInside(true); }
        @Override public void drawBackground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {}
        @Override public void addWidgets() {
            // The lists are cleared here too because the panel can rebuild without the screen's
            // addWidgets running. Without the clear, stale rows would misalign.
            paramRows.clear(); paramLabels.clear(); // reset parallel model lists for this build pass
            if (selectedIndex < 0 || selectedIndex >= active.size()) return;
            EffectEntry entry = active.get(selectedIndex);
            for (ParamDef<?> def : entry.schema().defs()) {
                // refreshPreview does nothing because the preview is recomposed on draw. It is
                // passed only to satisfy the factory.
                ParamControl c = ParamControlFactory.create(this, def, entry, ComposerScreen.this::refreshPreview);
                Widget w = c.widget();
                ParamLabelWidget label = new ParamLabelWidget(this, def.canonical(), def.description());
                add(label); add(w);
                paramRows.add(new ParamRow(w)); paramLabels.add(label);
            }
        }
        @Override public void alignWidgets() {
            // stacked rows: label cell left, control filling the rest; zero padding.
            final int controlX = LABEL_W, controlW = width - LABEL_W;
            int y = 0;
            for (int i = 0; i < paramRows.size(); i++) {
                ParamRow row = paramRows.get(i);
                Widget label = paramLabels.get(i);
                label.setPosAndSize(0, y, LABEL_W, ROW_H);
                row.control.setPosAndSize(controlX, y, controlW, ROW_H);
                // Controls that are panels do not lay out their children when resized, so it is
                // done here explicitly.
                if (row.control instanceof Panel p) p.alignWidgets(); // lay out sub-widgets of panel controls
                y += ROW_H + ROW_GAP;
            }
        }
    }

    /** One param row's control widget. */
    private static final class ParamRow {
        final Widget control; // the widget added to the ParamPanel
        ParamRow(Widget control) { this.control = control; }
    }

    /** Param name label with the param description as tooltip. */
    private static final class ParamLabelWidget extends Widget {
        private final String text, description;
        ParamLabelWidget(Panel parent, String text, String description) { super(parent); this.text = text; this.description = description; }
        @Override public void draw(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
            // (h - 8) / 2 vertically centres 8 px text. With h = 16 the offset is 4.
            theme.drawString(g, this.text, x, y + (h - 8) / 2, Color4I.WHITE, 0);
        }
        @Override public void addMouseOverText(TooltipList list) {
            if (!description.isEmpty()) list.add(Component.literal(description));
        }
    }

    /** Scroll container for the effect/preset list: children are added in addWidgets(),
     *  laid out by alignWidgets(). */
    private final class PickerPanel extends Panel {
        PickerPanel(Panel parent) { super(parent); setOnlyRenderWidgetsInside(true); setOnlyInteractWithWidgetsInside(true); }
        @Override public void addWidgets() {
            if (pickerPresetMode) addPresetWidgets();
            else addEffectWidgets();
        }

        private void addEffectWidgets() {
            // Font is a special first entry, not a registry schema; the font itself is chosen
            // in the font picker.
            add(new SimpleTextButton(this, Component.literal("Font"), Icon.empty()) {
                @Override public boolean renderTitleInCenter() { return false; }
                @Override public void onClicked(MouseButton mb) {
                    // A fresh Font entry is appended, selected, and the picker closes. Its font is
                    // chosen later through openFontPicker.
                    active.add(FontComposerEntry.create());
                    selectedIndex = active.size() - 1; picking = false; ComposerScreen.this.refreshWidgets();
                }
                @Override public void addMouseOverText(TooltipList list) {
                    String d = EffectDescriptions.get("font");
                    if (!d.isEmpty()) list.add(Component.literal(d));
                }
            });
            // other effects come from the supported schemas, not a hardcoded list.
            for (Map.Entry<String, ParamSchema> e : SupportedEffects.all().entrySet()) {
                String name = e.getKey();
                ParamSchema schema = e.getValue();
                add(new SimpleTextButton(this, Component.literal(name), Icon.empty()) {
                    @Override public boolean renderTitleInCenter() { return false; }
                    @Override public void onClicked(MouseButton mb) {
                        // A new entry is created on every click, so the same effect can appear
                        // more than once. The entries share the schema instance.
                        active.add(new EffectEntry(name, schema));
                        selectedIndex = active.size() - 1; picking = false; ComposerScreen.this.refreshWidgets();
                    }
                    @Override public void addMouseOverText(TooltipList list) {
                        String d = EffectDescriptions.get(name);
                        if (!d.isEmpty()) list.add(Component.literal(d));
                    }
                });
            }
        }

        private void addPresetWidgets() {
            SortedSet<String> names = PresetRegistry.names();
            // An empty registry shows a non-clickable row, so the tab never looks blank.
            if (names.isEmpty()) {
                add(new Widget(this) {
                    @Override public void draw(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
                        theme.drawString(g, "No presets available", x, y + (h - 8) / 2, Color4I.GRAY, 0);
                    }
                });
                return;
            }
            for (String presetName : names) {
                add(new SimpleTextButton(this, Component.literal(presetName), Icon.empty()) {
                    @Override public boolean renderTitleInCenter() { return false; }
                    @Override public void onClicked(MouseButton mb) {
                        // Preset entries are appended after any existing ones rather than
                        // replacing them.
                        active.addAll(PresetApplier.expand(presetName));
                        // This overwrites any earlier sourcePreset. If both the list and the
                        // expansion are empty, the selection stays at -1.
                        sourcePreset = presetName; selectedIndex = active.isEmpty() ? -1 : active.size() - 1; picking = false; ComposerScreen.this.refreshWidgets();
                    }
                });
            }
        }

        @Override public void alignWidgets() {
            int y = 0;
            // Each row is 16 px on an 18 px stride.
            for (Widget w : widgets) { w.setPosAndSize(0, y, width, ROW_H); y += ROW_H + ROW_GAP; }
        }
    }

    /** Font picker: each row's label is rendered in that font via a FontDescription.Resource. */
    private final class FontPickerPanel extends Panel {
        FontPickerPanel(Panel parent) { super(parent); setOnlyRenderWidgetsInside(true); setOnlyInteractWithWidgetsInside(true); }
        @Override public void addWidgets() {
            for (FontCatalog.FontOption opt : FontCatalog.options()) {
                // The label is drawn in the preview font, while opt.value() is what gets stored in
                // the entry.
                add(new SimpleTextButton(this, Component.literal(opt.label()).withStyle(s -> s.withFont(new FontDescription.Resource(opt.previewFont()))), Icon.empty()) {
                    @Override public boolean renderTitleInCenter() { return false; }
                    @Override public void onClicked(MouseButton mb) {
                        // The entry is null-checked because Back may already have cleared it.
                        // After a pick the font picker closes and returns to the previous mode.
                        if (fontPickEntry != null) fontPickEntry.set(fontPickKey, opt.value());
                        fontPickEntry = null; fontPickKey = null;
                        ComposerScreen.this.refreshWidgets();
                    }
                });
            }
        }
        @Override public void alignWidgets() {
            int y = 0;
            for (Widget w : widgets) { w.setPosAndSize(0, y, width, ROW_H); y += ROW_H + ROW_GAP; }
        }
    }
}
