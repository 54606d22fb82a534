/*
 * Tests MSOExcel by creating a report from the template before each test, driving its write calls
 * on the writer in the excel field, and then closing it and reopening the same file read-only to
 * check text, formats, borders, colours and sheets. The excel and out fields are set fresh in
 * createReport, and written closes the writer, so in each test it must come after the last write.
 * Most MSOExcel calls take row first and column second, counting from 1, while GetCellFormula
 * counts from 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jxl.FormulaCell;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of MSOExcel as a caller uses it on example/template.xls, checked in the workbook it
 * writes. Template: sheet "Report" with "Bericht" in A1, sheet "default" with "#,##0.00" in A1,
 * bold text "@" in A2 and "$#,##0.00" in A4.
 */
public class MSOExcelTest {

    /**
     * This is a relative path, so the tests must run from the directory that holds
     * example/template.xls.
     */
    static final String TEMPLATE = "example/template.xls";

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so reports never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The writer under test; createReport replaces it, and after written has closed it, it must
     * not be written to again.
     */
    MSOExcel excel;
    String out;

    /**
     * Runs before every test, and eachInstanceWritesItsOwnFormats also calls it directly; each
     * call builds a new writer over the same out path.
     */
    @Before
    public void createReport() throws Exception {
        excel = new MSOExcel();
        out = new File(tmp.getRoot(), "report.xls").getPath();
        assertTrue(excel.CreateExcel(out, TEMPLATE));
        excel.GetSheet("Report");
    }

    /** Writes the report and opens it read-only on pSheet. */
    MSOExcel written(String pSheet) throws Exception {
        // Closing first writes the report to out; only after that can a second instance open it
        // read-only.
        assertTrue(excel.CloseExcel());
        MSOExcel reader = new MSOExcel();
        assertTrue(reader.roOpenExcel(out));
        assertTrue(reader.roGetSheet(pSheet));
        return reader;
    }

    /**
     * Reads a cell's format through jxl, which takes column then row counting from 0; for example,
     * format(reader, 4, 2) reads getCell(1, 3), which is B4.
     */
    CellFormat format(MSOExcel reader, int zeile, int spalte) {
        return reader.roSheet.getCell(spalte - 1, zeile - 1).getCellFormat();
    }

    @Test
    public void readsAnExistingWorkbook() throws Exception {
        MSOExcel reader = new MSOExcel();
        assertTrue(reader.roOpenExcel(TEMPLATE));
        assertTrue(reader.roGetSheet("Report"));
        assertEquals("Bericht", reader.roReadCellText(1, 1));
    }

    @Test
    public void writesACopyOfTheTemplate() throws Exception {
        excel.SetCellContent(2, 1, "neu");
        MSOExcel reader = written("Report");
        assertEquals("Bericht", reader.roReadCellText(1, 1));
        assertEquals("neu", reader.roReadCellText(2, 1));
        // The template's two sheets, Report and default, must both be copied, not only the one
        // written to.
        assertEquals(2, reader.roBook.getNumberOfSheets());
    }

    @Test
    public void cancelWritesNoWorkbook() throws Exception {
        excel.SetCellContent(2, 1, "neu");
        assertTrue(excel.CancelExcel());
        MSOExcel reader = new MSOExcel();
        // Either a false result or an exception is accepted here; what must hold in every case is
        // that no workbook was loaded.
        try {
            assertFalse(reader.roOpenExcel(out));
        } catch (RuntimeException expected) {
            // the file holds no workbook stream
        }
        assertNull(reader.roBook);
    }

    @Test
    public void choosesAndAddsSheets() throws Exception {
        // The new sheet is expected first, at index 0 (see the check on sheet names), which moves
        // Report to index 1; that is why GetSheetNo(1) selects Report again.
        excel.CreateSheet("Neu");
        excel.SetCellContent(1, 1, "auf Neu");
        excel.GetSheetNo(1);
        excel.SetCellContent(2, 1, "auf Report");
        // Switching by name must also reach a template sheet that was never written before.
        assertTrue(excel.GetSheetByName("default"));
        excel.SetCellContent(5, 1, "auf default");
        MSOExcel reader = written("Neu");
        assertEquals("Neu", reader.roBook.getSheetNames()[0]);
        assertEquals("auf Neu", reader.roReadCellText(1, 1));
        reader.roGetSheet("Report");
        assertEquals("auf Report", reader.roReadCellText(2, 1));
        reader.roGetSheet("default");
        assertEquals("auf default", reader.roReadCellText(5, 1));
    }

    @Test
    public void printsGridLines() throws Exception {
        // Argument 0 is expected to switch on the printing of grid lines.
        assertTrue(excel.SetGridLines(0));
        assertTrue(written("Report").roSheet.getSettings().getPrintGridLines());
    }

    @Test
    public void insertsRowsAndBordersARow() throws Exception {
        excel.SetCellContent(2, 1, "a");
        excel.SetCellContent(2, 2, "b");
        excel.SetCellContent(2, 4, "d");
        // Row 2 holds a, b and d; the checks expect row 2 to be empty afterwards and a in A3.
        assertTrue(excel.InsertLine(1));
        // The checks expect b and d in row 4, with a thin GRAY_25 top border on B4 and C4 and no
        // top border on B3.
        assertTrue(excel.InsertLineAfter(3));
        excel.SetCellContent(6, 1, "c");
        excel.SetCellContent(6, 2, "d");
        // Expected to put thin left borders on the cells of row 6, checked on B6 and C6.
        assertTrue(excel.SetBorderLine(6));
        MSOExcel reader = written("Report");
        assertEquals("", reader.roReadCellText(2, 1));
        assertEquals("a", reader.roReadCellText(3, 1));
        assertEquals(BorderLineStyle.NONE, format(reader, 3, 2).getBorderLine(Border.TOP));
        assertEquals("b", reader.roReadCellText(4, 2));
        assertEquals(BorderLineStyle.THIN, format(reader, 4, 2).getBorderLine(Border.TOP));
        assertEquals(Colour.GRAY_25, format(reader, 4, 2).getBorderColour(Border.TOP));
        assertEquals(BorderLineStyle.THIN, format(reader, 4, 3).getBorderLine(Border.TOP));
        assertEquals("d", reader.roReadCellText(4, 4));
        assertEquals(BorderLineStyle.THIN, format(reader, 6, 2).getBorderLine(Border.LEFT));
        assertEquals(BorderLineStyle.THIN, format(reader, 6, 3).getBorderLine(Border.LEFT));
    }

    @Test
    public void coloursCellsByName() throws Exception {
        excel.SetCellContent(2, 1, "rot");
        assertTrue(excel.SetCellColor(2, 1, "RED"));
        excel.SetCellContent(2, 2, "weg");
        // AddColorCell is expected to clear the cell's text ("weg" reads back empty) while setting
        // its background.
        assertTrue(excel.AddColorCell(2, 2, "LIGHT_GREEN"));
        // An unknown name here is expected to give AQUA, unlike SetCellColor in errorPaths, where
        // an unknown name leaves the default background.
        assertTrue(excel.AddColorCell(2, 3, "UNBEKANNT"));
        MSOExcel reader = written("Report");
        assertEquals("rot", reader.roReadCellText(2, 1));
        assertEquals(Colour.RED, format(reader, 2, 1).getBackgroundColour());
        assertEquals("", reader.roReadCellText(2, 2));
        assertEquals(Colour.LIGHT_GREEN, format(reader, 2, 2).getBackgroundColour());
        assertEquals(Colour.AQUA, format(reader, 2, 3).getBackgroundColour());
    }

    @Test
    public void coloursCellsByNearestRgb() throws Exception {
        // RGB values are matched to the nearest palette colour: (250, 10, 0) to RED, (5, 0, 250)
        // to BLUE and (255, 250, 5) to YELLOW.
        assertEquals(Colour.RED, excel.getNearestColour(250, 10, 0));
        excel.SetCellContent(2, 1, "blau");
        assertTrue(excel.SetCellColorRgb(2, 1, 5, 0, 250));
        assertTrue(excel.AddColorCellRgb(2, 2, 255, 250, 5));
        MSOExcel reader = written("Report");
        assertEquals("blau", reader.roReadCellText(2, 1));
        assertEquals(Colour.BLUE, format(reader, 2, 1).getBackgroundColour());
        assertEquals(Colour.YELLOW, format(reader, 2, 2).getBackgroundColour());
    }

    @Test
    public void bordersCells() throws Exception {
        excel.SetCellContent(2, 1, "box");
        excel.SetCellContent(2, 2, "links offen");
        // Code 0 is expected to draw all four sides; code 2 leaves the left side open but draws
        // the right and top sides; code 9 in errorPaths draws none.
        assertTrue(excel.SetCellBorder(2, 1, 0));
        assertTrue(excel.SetCellBorder(2, 2, 2));
        MSOExcel reader = written("Report");
        CellFormat box = format(reader, 2, 1);
        assertEquals(BorderLineStyle.THIN, box.getBorderLine(Border.LEFT));
        assertEquals(BorderLineStyle.THIN, box.getBorderLine(Border.RIGHT));
        CellFormat open = format(reader, 2, 2);
        assertEquals(BorderLineStyle.NONE, open.getBorderLine(Border.LEFT));
        assertEquals(BorderLineStyle.THIN, open.getBorderLine(Border.RIGHT));
        assertEquals(BorderLineStyle.THIN, open.getBorderLine(Border.TOP));
    }

    @Test
    public void setsFontSize() throws Exception {
        excel.SetCellContent(2, 1, "gross");
        assertTrue(excel.SetCellFont(2, 1, "Arial", 14));
        // A3 is empty, yet the size must still be applied.
        assertTrue(excel.SetCellFont(3, 1, "Arial", 12));
        MSOExcel reader = written("Report");
        assertEquals(14, format(reader, 2, 1).getFont().getPointSize());
        assertEquals(12, format(reader, 3, 1).getFont().getPointSize());
    }

    @Test
    public void givesTemplateFormats() throws Exception {
        excel.SetCellDouble(2, 1, 7);
        // Format 4 is expected to give "$#,##0.00", the format of A4 on the template's default
        // sheet; doubles take A1's "#,##0.00", and text takes A2's bold "@".
        assertTrue(excel.SetCellFormat(2, 1, 4));
        assertTrue(excel.SetCellDouble(3, 1, 1234.5));
        assertTrue(excel.SetCellCurrency(4, 1, 99.9));
        assertTrue(excel.SetCellText(5, 1, "Text"));
        assertTrue(excel.SetCellFormat(6, 1, 4));
        // Writing content after SetCellFormat must keep the format already set.
        excel.SetCellContent(6, 1, "5");
        MSOExcel reader = written("Report");
        assertEquals("$#,##0.00", format(reader, 2, 1).getFormat().getFormatString());
        assertEquals("1,234.50", reader.roReadCellText(3, 1));
        assertEquals("$99.90", reader.roReadCellText(4, 1));
        assertEquals("Text", reader.roReadCellText(5, 1));
        assertEquals("@", format(reader, 5, 1).getFormat().getFormatString());
        assertEquals(700, format(reader, 5, 1).getFont().getBoldWeight());
        assertEquals("$#,##0.00", format(reader, 6, 1).getFormat().getFormatString());
    }

    @Test
    public void writesValuesKeepingTheLook() throws Exception {
        excel.SetCellCurrency(2, 1, 1);
        // Overwriting a currency cell keeps its format, so 42 reads back as "$42.00"; a new cell
        // (A4) shows a plain "8".
        assertTrue(excel.SetCellNumber(2, 1, 42));
        excel.SetCellText(3, 1, "alt");
        assertTrue(excel.SetCellContent(3, 1, "neu"));
        assertTrue(excel.SetCellNumber(4, 1, 8));
        MSOExcel reader = written("Report");
        assertEquals("$42.00", reader.roReadCellText(2, 1));
        assertEquals("neu", reader.roReadCellText(3, 1));
        assertEquals("@", format(reader, 3, 1).getFormat().getFormatString());
        assertEquals("8", reader.roReadCellText(4, 1));
    }

    @Test
    public void writesTypedValuesInBuiltInFormats() throws Exception {
        // Type "d2" uses its number and gives "#,###0.00" in Tahoma; "t" writes its text; the
        // unknown type "x" still returns true but leaves the cell empty.
        assertTrue(excel.SetCellValue(4, 1, "d2", "", 1234.5));
        assertTrue(excel.SetCellValue(4, 2, "t", "txt", 0));
        assertTrue(excel.SetCellValue(4, 3, "x", "nichts", 1));
        MSOExcel reader = written("Report");
        assertEquals("#,###0.00", format(reader, 4, 1).getFormat().getFormatString());
        assertEquals("Tahoma", format(reader, 4, 1).getFont().getName());
        assertEquals("txt", reader.roReadCellText(4, 2));
        assertEquals("Tahoma", format(reader, 4, 2).getFont().getName());
        assertEquals("", reader.roReadCellText(4, 3));
    }

    @Test
    public void eachInstanceWritesItsOwnFormats() throws Exception {
        // The second pass uses a fresh instance writing over the same path and must get the same
        // formats as the first.
        for (int i = 0; i < 2; i++) {
            createReport();
            excel.SetCellValue(4, 1, "d2", "", 1234.5);
            excel.SetCellValue(4, 2, "t", "txt", 0);
            // The formula cell C4 must also be written in Tahoma.
            excel.SetCellFormulaOnly(4, 3, "A4*2");
            MSOExcel reader = written("Report");
            assertEquals("#,###0.00", format(reader, 4, 1).getFormat().getFormatString());
            assertEquals("Tahoma", format(reader, 4, 1).getFont().getName());
            assertEquals("txt", reader.roReadCellText(4, 2));
            assertEquals("Tahoma", format(reader, 4, 3).getFont().getName());
        }
    }

    @Test
    public void writesTextIntoRanges() throws Exception {
        excel.SetCellText(2, 2, "alt");
        // The range is inclusive, so B2, B3, C2 and C3 get "x"; B2 keeps the "@" format from
        // SetCellText, and B4 stays empty.
        assertTrue(excel.SetRangeText("B2:C3", "x"));
        assertTrue(excel.SetRangeText("E5", "y"));
        // An empty range must be rejected with false.
        assertFalse(excel.SetRangeText("", "z"));
        MSOExcel reader = written("Report");
        for (int zeile = 2; zeile <= 3; zeile++) {
            for (int spalte = 2; spalte <= 3; spalte++) {
                assertEquals("x", reader.roReadCellText(zeile, spalte));
            }
        }
        assertEquals("@", format(reader, 2, 2).getFormat().getFormatString());
        assertEquals("", reader.roReadCellText(4, 2));
        assertEquals("y", reader.roReadCellText(5, 5));
    }

    @Test
    public void addsComments() throws Exception {
        excel.SetCellContent(2, 1, "mit Notiz");
        assertTrue(excel.SetCellComment(2, 1, "Notiz"));
        // A comment must also attach to an empty cell, here A3, read back as getCell(0, 2).
        assertTrue(excel.SetCellComment(3, 1, "leer"));
        MSOExcel reader = written("Report");
        assertEquals("Notiz", reader.roSheet.getCell(0, 1).getCellFeatures().getComment());
        assertEquals("leer", reader.roSheet.getCell(0, 2).getCellFeatures().getComment());
    }

    @Test
    public void setsColumnWidth() throws Exception {
        assertTrue(excel.SetCellWidth(2, 10));
        // A width of 10 for column 2 is stored as 10 * 256 + 100 = 2660 at jxl's column index 1.
        assertEquals(10 * 256 + 100, written("Report").roSheet.getColumnView(1).getSize());
    }

    @Test
    public void readsTheSheetBeingWritten() throws Exception {
        // ReadCellText reads the sheet being written before any close, seeing both unsaved edits
        // and the template's own text.
        excel.SetCellContent(2, 3, "hier");
        assertEquals("hier", excel.ReadCellText(2, 3));
        assertEquals("Bericht", excel.ReadCellText(1, 1));
    }

    @Test
    public void writesAndReadsFormulas() throws Exception {
        excel.SetCellDouble(1, 2, 3);
        // SetCellFormula gives "#,##0.00", while SetCellFormulaOnly gives "#,###0.00";
        // GetCellFormula(1, 1) counts from 0 and so reads B2.
        assertTrue(excel.SetCellFormula(2, 2, "B1+B1"));
        assertTrue(excel.SetCellFormulaOnly(3, 2, "SUM(B1:B2)"));
        assertEquals("B1+B1", excel.GetCellFormula(1, 1));
        MSOExcel reader = written("Report");
        assertEquals("B1+B1", ((FormulaCell) reader.roSheet.getCell(1, 1)).getFormula());
        assertEquals("#,##0.00", format(reader, 2, 2).getFormat().getFormatString());
        assertEquals("SUM(B1:B2)", ((FormulaCell) reader.roSheet.getCell(1, 2)).getFormula());
        assertEquals("#,###0.00", format(reader, 3, 2).getFormat().getFormatString());
    }

    @Test
    public void errorPaths() throws Exception {
        // A missing template makes CreateExcel return false instead of throwing.
        assertFalse(new MSOExcel().CreateExcel(new File(tmp.getRoot(), "x.xls").getPath(), "fehlt.xls"));
        // Reading from an instance with no open workbook gives "ERROR" instead of throwing.
        assertEquals("ERROR", new MSOExcel().roReadCellText(1, 1));

        excel.SetCellText(2, 1, "bleibt");
        // The unknown colour name and border code 9 both still return true, but must leave A2's
        // background, border and "@" format unchanged.
        assertTrue(excel.SetCellColor(2, 1, "UNBEKANNT"));
        assertTrue(excel.SetCellBorder(2, 1, 9));
        MSOExcel reader = written("Report");
        assertEquals(Colour.DEFAULT_BACKGROUND, format(reader, 2, 1).getBackgroundColour());
        assertEquals(BorderLineStyle.NONE, format(reader, 2, 1).getBorderLine(Border.TOP));
        assertEquals("@", format(reader, 2, 1).getFormat().getFormatString());
        // Reading cells outside the used area gives an empty string.
        assertEquals("", reader.roReadCellText(99, 1));
        assertEquals("", reader.roReadCellText(1, 99));
    }
}
