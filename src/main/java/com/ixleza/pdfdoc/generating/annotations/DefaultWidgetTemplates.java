/*
 * Builds the default appearance drawings for check boxes and radio buttons and registers them by
 * name in the template collection of a GlobalResources. Four static colors get defaults in the
 * static initializer and can be changed through setters; getCheckAppearances and
 * getRadioAppearances each turn them into six named templates, covering checked and cleared
 * variants for the normal, activated and rollover states. installDefaultAppearances passes both
 * lists to installAppearances, which adds each pair and either overwrites or keeps an existing
 * template of the same name, depending on the replace flag. Template names and exception messages
 * come from a label table that is filled once at class load.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

public class DefaultWidgetTemplates {
   
   /**
    * installDefaultAppearances reads these colors each time it runs. The setters reassign the
    * fields rather than changing the color objects, so templates built earlier keep the colors
    * they were drawn with.
    */
   private static PdfColor normalColor;
   private static PdfColor activatedColor;
   private static PdfColor rolloverColor;

   /**
    * Fills the background shape placed under the activated variants of both kinds of widget.
    */
   private static PdfColor activatedHilightColor;
   /**
    * Holds eighteen entries, read by position by the name getters and by the null-argument
    * messages in the appearance builders. The getters depend on this exact slot order.
    */
   private static final String[] buttonLabels;

   static {
      // The field is final, so this is the only place it can be assigned; each entry passes
      // through decode and is interned there.
      buttonLabels = new String[] {
         decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
      };
      // Default colors are black for the normal, activated and rollover states, and mid gray (0.5
      // on each channel) for the activated highlight.
      setNormalColor(PdfColorFactory.fromRgb(0.0D, 0.0D, 0.0D));
      setActivatedColor(PdfColorFactory.fromRgb(0.0D, 0.0D, 0.0D));
      setActivatedHilightColor(PdfColorFactory.fromRgb(0.5D, 0.5D, 0.5D));
      setRolloverColor(PdfColorFactory.fromRgb(0.0D, 0.0D, 0.0D));
   }

   // XORs each character with a repeating five-value key.
   private static String decode(String encoded) {
      // toCharArray returns a copy, so the argument is left unchanged; an empty input yields an
      // empty string.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // The key is chosen by i % 5, so characters 0, 5 and 10 use the first value and 1, 6 and
         // 11 the second. Running the routine twice restores the input, because XOR with the same
         // key cancels.
         switch (i % 5) {
         case 0:
            key = 112;
            break;
         case 1:
            key = 29;
            break;
         case 2:
            key = 74;
            break;
         case 3:
            key = 98;
            break;
         default:
            key = 77;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning makes equal results share one instance, so names returned by the getters are the
      // same reference on every call.
      return new String(chars).intern();
   }

   /**
    * Check box templates are installed before radio templates. With replace false, any name
    * already present is kept, whichever set or other source added it.
    */
   public static void installDefaultAppearances(GlobalResources resources, boolean replace) {
      installAppearances(resources, replace, getCheckAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
      installAppearances(resources, replace, getRadioAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
   }

   /**
    * Accepts any iterable of name and template pairs, for example the result of
    * getCheckAppearances called with custom colors.
    */
   public static void installAppearances(GlobalResources resources, boolean replace, Iterable<StringDrawingTemplatePair> appearances) {
      for (StringDrawingTemplatePair pair : appearances) {
         // With replace true, an existing entry is removed before the add, so the pair's template
         // takes over that name.
         if (replace) {
            if (resources.getTemplates().contains(pair.getName())) {
               resources.getTemplates().remove(pair.getName());
            }
            resources.getTemplates().add(pair.getName(), pair.getTemplate());
         } else if (!resources.getTemplates().contains(pair.getName())) {
            resources.getTemplates().add(pair.getName(), pair.getTemplate());
         }
      }
   }

   public static PdfColor getNormalColor() {
      return normalColor;
   }

   /**
    * Accepts null, but a null normal, activated or rollover color makes the appearance builders
    * throw IllegalArgumentException the next time installDefaultAppearances runs.
    */
   public static void setNormalColor(PdfColor color) {
      normalColor = color;
   }

   public static PdfColor getActivatedColor() {
      return activatedColor;
   }

   public static void setActivatedColor(PdfColor color) {
      activatedColor = color;
   }

   public static PdfColor getRolloverColor() {
      return rolloverColor;
   }

   public static void setRolloverColor(PdfColor color) {
      rolloverColor = color;
   }

   public static PdfColor getActivatedHilightColor() {
      return activatedHilightColor;
   }

   public static void setActivatedHilightColor(PdfColor color) {
      activatedHilightColor = color;
   }

   /**
    * Each name getter maps a widget state to a fixed slot in buttonLabels. The slots do not follow
    * state order: checked normal is slot 17 and cleared normal is slot 15.
    */
   public static String getCheckboxCheckedNormalName() {
      return buttonLabels[17];
   }

   public static String getCheckboxClearedNormalName() {
      return buttonLabels[15];
   }

   public static String getCheckboxCheckedActivatedName() {
      return buttonLabels[13];
   }

   public static String getCheckboxClearedActivatedName() {
      return buttonLabels[14];
   }

   public static String getCheckboxCheckedRolloverName() {
      return buttonLabels[4];
   }

   public static String getCheckboxClearedRolloverName() {
      return buttonLabels[5];
   }

   public static String getRadioButtonCheckedNormalName() {
      return buttonLabels[1];
   }

   public static String getRadioButtonClearedNormalName() {
      return buttonLabels[16];
   }

   public static String getRadioButtonCheckedActivatedName() {
      return buttonLabels[3];
   }

   public static String getRadioButtonClearedActivatedName() {
      return buttonLabels[12];
   }

   public static String getRadioButtonCheckedRolloverName() {
      return buttonLabels[2];
   }

   public static String getRadioButtonClearedRolloverName() {
      return buttonLabels[0];
   }

   /**
    * Checks normal, activated and rollover before building anything. A null among them throws
    * IllegalArgumentException with the message in slot 8, 7 or 6, and no partial list is returned.
    */
   public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normal, PdfColor activated, PdfColor activatedHilight, PdfColor rollover) {
      if (normal == null) {
         throw new IllegalArgumentException(buttonLabels[8]);
      } else if (activated == null) {
         throw new IllegalArgumentException(buttonLabels[7]);
      } else if (rollover == null) {
         throw new IllegalArgumentException(buttonLabels[6]);
      } else {
         ArrayList list = new ArrayList();
         // Every entry gets a fresh DrawingTemplate with empty bounds, because the builders change
         // and return the template they receive; sharing one would pile all six drawings into a
         // single template.
         DrawingTemplate template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(), checkmarkTemplate(normal, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(), boxTemplate(normal, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(), checkedCheckmarkActivatedTemplate(activated, activatedHilight, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(), clearedBoxActivatedTemplate(activated, activatedHilight, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         // The rollover variants reuse the normal drawings, painted in the rollover color.
         list.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(), checkedCheckmarkTemplate(rollover, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(), clearedBoxTemplate(rollover, template)));
         return list;
      }
   }

   /**
    * Follows the same pattern as getCheckAppearances, with null messages in slots 10, 9 and 11.
    * The pairs come back as checked normal, cleared normal, checked activated, cleared activated,
    * checked rollover, cleared rollover.
    */
   public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normal, PdfColor activated, PdfColor activatedHilight, PdfColor rollover) {
      if (normal == null) {
         throw new IllegalArgumentException(buttonLabels[10]);
      } else if (activated == null) {
         throw new IllegalArgumentException(buttonLabels[9]);
      } else if (rollover == null) {
         throw new IllegalArgumentException(buttonLabels[11]);
      } else {
         ArrayList list = new ArrayList();
         DrawingTemplate template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(), checkedRadioTemplate(normal, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(), clearedRadioTemplate(normal, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(), checkedRadioActivatedTemplate(activated, activatedHilight, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(), clearedRadioActivatedTemplate(activated, activatedHilight, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(), checkedRadioRolloverTemplate(rollover, template)));
         template = new DrawingTemplate(PdfBounds.empty());
         list.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(), clearedRadioRolloverTemplate(rollover, template)));
         return list;
      }
   }

   /**
    * Starts from the full box outline and appends one closed outline of the check mark, so the
    * returned path draws box and mark together. The mark stays within the box's coordinate square,
    * roughly 31 to 135 across.
    */
   private static PdfPath checkmarkPath(PdfColor color) {
      PdfPath path = boxPath(color);
      path.moveTo(61.1665, 57.49902);
      path.curveTo(61.1665, 57.49902, 77.83301, 87.16699, 84.6665, 97.83301);
      path.curveTo(91.5, 108.49902, 112.6665, 138.33301, 119.6665, 140.66602);
      path.curveTo(126.6665, 142.99902, 135.1665, 141.66602, 135.1665, 141.66602);
      path.curveTo(125.8335, 129.99902, 101.1665, 92.16602, 95.6665, 82.16602);
      path.curveTo(90.60059, 72.95508, 67.0, 28.49902, 62.8335, 18.66602);
      path.curveTo(62.8335, 18.66602, 57.68848, 16.86035, 52.8335, 23.33301);
      path.curveTo(51.3335, 25.33301, 51.0415, 26.12305, 48.3335, 33.66602);
      path.curveTo(46.0, 40.16602, 42.16699, 49.33301, 38.3335, 56.33301);
      path.curveTo(34.5, 63.33301, 31.0, 68.83301, 31.0, 68.83301);
      path.curveTo(31.0, 68.83301, 36.33789, 77.43652, 44.6665, 76.99902);
      path.curveTo(51.0, 76.66602, 52.3335, 71.83301, 54.5, 68.83301);
      path.curveTo(56.6665, 65.83301, 61.1665, 57.49902, 61.1665, 57.49902);
      path.close();
      return path;
   }

   /**
    * Builds two closed rectangles: an outer one spanning 0 to 165.834 by 0 to 166.166 and an inner
    * one spanning 9.8335 to 156 by 11 to 156, which leaves a frame about 10 units thick. The inner
    * one runs the opposite way round, so under either even-odd or nonzero filling the middle stays
    * open.
    */
   private static PdfPath boxPath(PdfColor color) {
      PdfPath path = new PdfPath(color);
      path.moveTo(165.834, 166.166);
      path.lineTo(0.0, 166.166);
      path.lineTo(0.0, 0.0);
      path.lineTo(165.834, 0.0);
      path.close();
      path.moveTo(156.0, 11.0);
      path.lineTo(9.8335, 11.0);
      path.lineTo(9.8335, 156.0);
      path.lineTo(156.0, 156.0);
      path.close();
      return path;
   }

   private static DrawingTemplate clearedBoxTemplate(PdfColor color, DrawingTemplate template) {
      return boxTemplate(color, template);
   }

   private static DrawingTemplate checkedCheckmarkTemplate(PdfColor color, DrawingTemplate template) {
      return checkmarkTemplate(color, template);
   }

   /**
    * The rectangle goes in at index 0 so it is drawn first, behind the box. It takes the
    * template's bounds, so it has to be created after boxTemplate has set them.
    */
   private static DrawingTemplate clearedBoxActivatedTemplate(PdfColor color, PdfColor background, DrawingTemplate template) {
      DrawingTemplate result = boxTemplate(color, template);
      PdfRectangle rectangle = new PdfRectangle(result.getBounds(), background);
      result.getDrawingList().add(0, rectangle);
      return result;
   }

   /**
    * Uses the same background insertion as the cleared variant, placed behind the combined box and
    * check mark.
    */
   private static DrawingTemplate checkedCheckmarkActivatedTemplate(PdfColor color, PdfColor background, DrawingTemplate template) {
      DrawingTemplate result = checkmarkTemplate(color, template);
      PdfRectangle rectangle = new PdfRectangle(result.getBounds(), background);
      result.getDrawingList().add(0, rectangle);
      return result;
   }

   /**
    * Takes the bounds from the check mark path rather than the box path, so cleared and checked
    * check box templates get bounds from the same source.
    */
   private static DrawingTemplate boxTemplate(PdfColor color, DrawingTemplate template) {
      PdfPath path = boxPath(color);
      template.setBounds(checkmarkPath(color).getBounds());
      template.getDrawingList().add(path);
      return template;
   }

   private static DrawingTemplate checkmarkTemplate(PdfColor color, DrawingTemplate template) {
      PdfPath path = checkmarkPath(color);
      template.setBounds(path.getBounds());
      template.getDrawingList().add(path);
      return template;
   }

   private static DrawingTemplate clearedRadioTemplate(PdfColor color, DrawingTemplate template) {
      // Uses a fixed 218-unit square centered at 109,109. The outer ring has radius 103 and a
      // stroke of 12, so its outer edge is 103 + 6 = 109 from the center and it fills the square
      // exactly.
      template.setBounds(new PdfBounds(0.0, 0.0, 218.0, 218.0));
      PdfPoint center = new PdfPoint(109.0, 109.0);
      PdfCircle circle = new PdfCircle(center, 103.0, color, 12.0);
      template.getDrawingList().add(circle);
      // The radius 91 arcs also use a stroke of 12, so their outer edge at 97 meets the ring's
      // inner edge at 103 - 6. The dark (0.25) and light (0.75) grays are fixed and ignore the
      // color argument.
      PdfArc arc = new PdfArc(center, 91.0, 45.0, 225.0, PdfColorFactory.fromGray(0.25D), 12.0);
      template.getDrawingList().add(arc);
      arc = new PdfArc(center, 91.0, 225.0, 45.0, PdfColorFactory.fromGray(0.75D), 12.0);
      template.getDrawingList().add(arc);
      return template;
   }

   private static DrawingTemplate checkedRadioTemplate(PdfColor color, DrawingTemplate template) {
      template = clearedRadioTemplate(color, template);
      // The dot of radius 48 is added last so it is drawn over the ring and arcs. It is created
      // without a stroke width.
      PdfCircle circle = new PdfCircle(new PdfPoint(109.0, 109.0), 48.0, color);
      template.getDrawingList().add(circle);
      return template;
   }

   /**
    * The rollover radio variants reuse the normal drawings, painted in the rollover color.
    */
   private static DrawingTemplate clearedRadioRolloverTemplate(PdfColor color, DrawingTemplate template) {
      return clearedRadioTemplate(color, template);
   }

   private static DrawingTemplate checkedRadioRolloverTemplate(PdfColor color, DrawingTemplate template) {
      return checkedRadioTemplate(color, template);
   }

   private static DrawingTemplate clearedRadioActivatedTemplate(PdfColor color, PdfColor background, DrawingTemplate template) {
      template = clearedRadioTemplate(color, template);
      // The background disc goes in at index 0 so it sits behind the ring. Its radius of 103 puts
      // its edge on the ring's center line, under the 12-unit stroke.
      PdfCircle circle = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, background);
      template.getDrawingList().add(0, circle);
      return template;
   }

   private static DrawingTemplate checkedRadioActivatedTemplate(PdfColor color, PdfColor background, DrawingTemplate template) {
      template = checkedRadioTemplate(color, template);
      // Inserts the same background disc as the cleared activated variant, behind the ring, arcs
      // and dot.
      PdfCircle circle = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, background);
      template.getDrawingList().add(0, circle);
      return template;
   }
}
