/*
 * Reads and writes Excel workbooks through the jxl library along two separate paths: roOpenExcel,
 * roGetSheet and roReadCellText read cells from a workbook kept read-only, while the other methods
 * edit a writable copy of a template workbook. A write session runs CreateExcel, then GetSheet,
 * GetSheetByName, GetSheetNo or CreateSheet to choose the current sheet gsheet, then any number of
 * cell calls. It ends with CloseExcel to write the file, or with CancelExcel to close it without
 * writing. Several setters copy a ready-made format from column A of the sheet named "default",
 * held in dsheet. Most methods catch their errors, print the stack trace and report failure as
 * false or "ERROR".
 */
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import jxl.Cell;
import jxl.CellView;
import jxl.Sheet;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.biff.CellReferenceHelper;
import jxl.biff.formula.FormulaException;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.read.biff.BiffException;
import jxl.write.Blank;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/* 
 * Use JXL for MSOExcel Access 
 * */

public class MSOExcel {

    /**
     * Writable copy made by CreateExcel and closed by CloseExcel or CancelExcel; every writing
     * method needs it to be set.
     */
    public WritableWorkbook workbook;
    /**
     * Current sheet that the cell setters and ReadCellText act on. GetSheet, GetSheetByName,
     * GetSheetNo, CreateSheet, SetGridLines and CloseExcel each replace it, so a later call works
     * on whichever sheet was chosen last.
     */
    public WritableSheet gsheet;
    /**
     * Read-only workbook from roOpenExcel, kept apart from workbook, so reads through the ro
     * methods never see edits made to the writable copy.
     */
    public Workbook roBook;
    /**
     * Sheet chosen by roGetSheet; if none was chosen, roReadCellText fails inside its try block
     * and returns "ERROR".
     */
    public Sheet roSheet;

    /**
     * Maps a nine-digit key built from an RGB triple to the palette colour that getNearestColour
     * picked for it. It is created on first use, so a repeated colour skips the palette search.
     */
    public HashMap colorsCache;
    /**
     * Name of the template sheet whose column A holds the sample formats that SetCellFormat,
     * SetCellDouble, SetCellCurrency, SetCellText and SetCellFormula copy.
     */
    public final String SheetDefaults = "default";
    /**
     * Template sheet looked up by GetSheet and GetSheetByName. It is null when the workbook has no
     * sheet of that name, and the methods that copy from it then end with false. GetSheetNo leaves
     * it as it was.
     */
    public Sheet dsheet;
    /**
     * Number pattern with grouping and two decimal places, used through numberCellFormatd2.
     */
    public final NumberFormat numberformatterd2 = new NumberFormat("#,###0.00");
    /**
     * Tahoma at size 10, the font of both shared cell formats below.
     */
    public final WritableFont defaultfont
            = new WritableFont(WritableFont.TAHOMA, 10);

    /**
     * One object of this instance, shared by every cell that SetCellValue or SetCellFormulaOnly
     * formats in its workbook, so changing it changes all those cells.
     */
    public final WritableCellFormat numberCellFormatd2
            = new WritableCellFormat(defaultfont, numberformatterd2);

    /**
     * Shared in the same way as numberCellFormatd2; SetCellValue gives this one object to every
     * "t" cell.
     */
    public final WritableCellFormat textCellFormat
            = new WritableCellFormat(defaultfont);

    /**
     * Opens inputFile read-only with a US English locale and Cp1252 text encoding. Only a
     * BiffException turns into false; an IOException, for example from a missing file, is thrown
     * to the caller.
     */
    public boolean roOpenExcel(String inputFile) throws IOException, BiffException, WriteException {
        File inputWorkbook = new File(inputFile);
        try {
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("en", "US"));
            ws.setEncoding("Cp1252");
            roBook = Workbook.getWorkbook(inputWorkbook, ws);
        } catch (BiffException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Looks up a sheet of roBook by name. An unknown name leaves roSheet null and gives false, and
     * a call before roOpenExcel fails inside the try block and also gives false.
     */
    public boolean roGetSheet(String pSheet) throws IOException, WriteException {
        try {
            roSheet = roBook.getSheet(pSheet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return roSheet != null;
    }

    /**
     * zeile and spalte count from 1. A position past the sheet's used rows or columns gives ""
     * rather than an exception: on a sheet with 3 rows, zeile 4 becomes row 3, the test 3 > 3
     * fails, and "" comes back. Any exception, including having no sheet chosen, gives "ERROR".
     */
    public String roReadCellText(int zeile, int spalte) throws IOException, WriteException {
        Cell cell = null;
        String ret = "";
        int column = spalte - 1;
        int row = zeile - 1;

        try {
            if (roSheet.getRows() > row && roSheet.getColumns() > column) {
                cell = roSheet.getCell(column, row);
                ret = cell.getContents();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "ERROR";
        }
        return ret;
    }

    /**
     * Opens the template at wfrom and makes a writable copy bound to Path; CloseExcel later writes
     * it there. The locale, encoding and warning settings are passed only to the copy. On any
     * failure it prints the path and returns false, and workbook keeps its previous value.
     */
    public boolean CreateExcel(String Path, String wfrom) throws IOException, BiffException, WriteException {
   
        try {
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("en", "US"));
            ws.setEncoding("Cp1252");
            ws.setSuppressWarnings(true);
            Workbook wb = Workbook.getWorkbook(new File(wfrom));
            workbook = Workbook.createWorkbook(new File(Path), wb, ws);
        } catch (Exception e) {
            System.out.println("Fehler öffnen " + Path);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Adds a new sheet at index 0 and makes it current. It becomes the first sheet, which is also
     * the one CloseExcel selects, and dsheet does not change.
     */
    public void CreateSheet(String pSheet) throws IOException, WriteException {
        gsheet = workbook.createSheet(pSheet, 0);
    }

    /**
     * Makes pSheet current and refreshes dsheet. It returns false when pSheet is missing, but a
     * missing "default" sheet goes unreported here and only shows when a format is later copied
     * from it.
     */
    public boolean GetSheetByName(String pSheet) throws IOException, WriteException {
        // get template sheet
        try {
            gsheet = workbook.getSheet(pSheet);
            dsheet = workbook.getSheet(SheetDefaults);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return gsheet != null;
    }

    /**
     * Same lookup as GetSheetByName without the check: an unknown name leaves gsheet null, and
     * later cell calls then fail.
     */
    public void GetSheet(String pSheet) throws IOException, WriteException {
        // get template sheet
        gsheet = workbook.getSheet(pSheet);
        dsheet = workbook.getSheet(SheetDefaults);
    }

    /**
     * Chooses the sheet by its index counted from 0; dsheet keeps whatever the last lookup by name
     * set.
     */
    public void GetSheetNo(int iSheet) throws IOException, WriteException {
        // get template sheet
        gsheet = workbook.getSheet(iSheet);
    }

    /**
     * Selects sheet 0 as current, writes the whole workbook to the path given to CreateExcel, then
     * closes it.
     */
    public boolean CloseExcel() throws IOException, WriteException {
        // finally write excel
        try {
            gsheet = workbook.getSheet(0);
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Closes the workbook without the write call that CloseExcel makes.
     */
    public boolean CancelExcel() throws IOException, WriteException {
        try {
            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Turns on printed grid lines for sheet iSheet, counted from 0; as a side effect, that sheet
     * becomes gsheet.
     */
    public boolean SetGridLines(int iSheet) throws IOException, WriteException {
        try {
            gsheet = workbook.getSheet(iSheet);
            SheetSettings sh = gsheet.getSettings();
            sh.setPrintGridLines(true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * zeile goes straight to insertRow, so unlike the cell setters it counts from 0; rows at and
     * below it move down by one.
     */
    public boolean InsertLine(int zeile) {
        try {
            gsheet.insertRow(zeile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Inserts an empty row at zeile, counted from 0, and fills it column by column from the row
     * just above (index zeile - 1), giving each cell a thin light grey border. For example, zeile
     * 5 copies row index 4 into the new row index 5. Only columns below gsheet.getColumns() are
     * handled.
     */
    public boolean InsertLineAfter(int zeile) throws IOException, WriteException {
        try {
            gsheet.insertRow(zeile);
            WritableCell wc = null;
            WritableCellFormat cf = null;
            for (int icol = 0; icol < gsheet.getColumns(); icol++) {
                wc = gsheet.getWritableCell(icol, zeile - 1);
                // an empty cell has no format, so its copy is a blank that can take the border
                wc = wc.getCellFormat() == null ? new Blank(icol, zeile) : wc.copyTo(icol, zeile);
                // A placeholder label goes in first; the later addCell of wc at the same position
                // replaces it.
                Label l = new Label(icol, zeile, "");
                gsheet.addCell(l);
                // The border goes onto a fresh format copied from the source cell, so the row
                // above keeps its own format.
                cf = new WritableCellFormat(wc.getCellFormat());
                // jede Zelle lage Rand
                cf.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_25);
                wc.setCellFormat(cf);
                gsheet.addCell(wc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Draws a thin light grey border on all four sides of each cell in row zeile, counted from 1,
     * and keeps the cell's other format settings. Empty positions get a blank first so the border
     * has a cell to hold it.
     */
    public boolean SetBorderLine(int zeile) throws IOException, WriteException {
        try {
            WritableCell wc = null;
            WritableCellFormat cf = null;
            for (int icol = 0; icol < gsheet.getColumns(); icol++) {
                wc = getWritableCellOrBlank(icol, zeile - 1);
                // A new format is built for each cell instead of editing the current one, because
                // a format object can be shared by many cells and changing it in place would
                // change them all.
                cf = new WritableCellFormat(wc.getCellFormat());
                // jede Zelle lage Rand
                cf.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_25);
                wc.setCellFormat(cf);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sets the background of one cell, counted from 1, by colour name and keeps its other format
     * settings. Only the five names below are recognised, and "NONE" gives AQUA. Any other name
     * returns true and changes nothing.
     */
    public boolean SetCellColor(int zeile, int spalte, String colorName) throws IOException, WriteException {
        WritableCell cell = null;
        WritableCellFormat cf = null;
        try {
            cell = getWritableCellOrBlank(spalte - 1, zeile - 1);
            cf = new WritableCellFormat(cell.getCellFormat());
            if (colorName.equals("LIGHT_GREEN")) {
                cf.setBackground(Colour.LIGHT_GREEN);
            } else if (colorName.equals("LIGHT_ORANGE")) {
                cf.setBackground(Colour.LIGHT_ORANGE);
            } else if (colorName.equals("VERY_LIGHT_YELLOW")) {
                cf.setBackground(Colour.VERY_LIGHT_YELLOW);
            } else if (colorName.equals("RED")) {
                cf.setBackground(Colour.RED);
            } else if (colorName.equals("NONE")) {
                cf.setBackground(Colour.AQUA);
            } else {
                // unknown colour name: leave the cell untouched
                return true;
            }
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Like SetCellColor, but it takes an RGB triple and applies the closest palette entry found by
     * getNearestColour.
     */
    public boolean SetCellColorRgb(int zeile, int spalte, int r, int g, int b) throws IOException, WriteException {
        WritableCell cell = null;
        WritableCellFormat cf = null;
        Colour color;
        try {
            color = this.getNearestColour(r, g, b);
            cell = getWritableCellOrBlank(spalte - 1, zeile - 1);
            cf = new WritableCellFormat(cell.getCellFormat());
            cf.setBackground(color);
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * lMode 0 draws all four sides, 1 leaves out the right side, 2 leaves out the left side, and 3
     * keeps only top and bottom. Three adjacent cells with modes 1, 3 and 2 therefore show as one
     * box around all three. Any other value returns true and changes nothing.
     */
    public boolean SetCellBorder(int zeile, int spalte, int lMode) throws IOException, WriteException {
        WritableCell cell = null;
        WritableCellFormat cf = null;
        try {
            cell = getWritableCellOrBlank(spalte - 1, zeile - 1);
            cf = new WritableCellFormat(cell.getCellFormat());
            if (lMode == 0) {
                cf.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            } else if (lMode == 1) {
                cf.setBorder(Border.TOP, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.LEFT, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.BOTTOM, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.RIGHT, BorderLineStyle.NONE);
            } else if (lMode == 2) {
                cf.setBorder(Border.TOP, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.RIGHT, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.BOTTOM, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.LEFT, BorderLineStyle.NONE);
            } else if (lMode == 3) {
                cf.setBorder(Border.TOP, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.BOTTOM, BorderLineStyle.THIN, Colour.BLACK);
                cf.setBorder(Border.RIGHT, BorderLineStyle.NONE);
                cf.setBorder(Border.LEFT, BorderLineStyle.NONE);
            } else {
                // unknown mode: leave the cell untouched
                return true;
            }
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Replaces the cell's whole format with a new one that holds only a Tahoma font of font_size,
     * so any colour, border or number format set earlier is dropped.
     */
    public boolean SetCellFont(int zeile, int spalte, String font_name, int font_size) throws IOException, WriteException {
        WritableCell cell = null;
        WritableFont font = null;
        WritableCellFormat cf = null;
        try {
            cell = getWritableCellOrBlank(spalte - 1, zeile - 1);
            font = new WritableFont(WritableFont.TAHOMA, font_size);
            cf = new WritableCellFormat(font);
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * cellFormat picks a sample row in column A of the "default" sheet, counted from 1: cellFormat
     * 3 gives row index 2 and copies the format of cell A3. The target cell keeps its value. If
     * dsheet is null, it returns false.
     */
    public boolean SetCellFormat(int zeile, int spalte, int cellFormat) throws IOException, WriteException {
        Cell cellFmt = null;
        WritableCell cell = null;
        WritableCellFormat cf = null;
        int row = cellFormat - 1;
        int col = 0;
        try {
            cellFmt = dsheet.getCell(col, row);
            cf = new WritableCellFormat(cellFmt.getCellFormat());
            cell = getWritableCellOrBlank(spalte - 1, zeile - 1);
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    public boolean SetRangeText(String pRange, String pText) throws IOException, WriteException {
        // pRange is one cell ("C5") or a block ("B2:C3"); each of its cells gets pText and keeps
        // its look. The whole reference is read before anything is written.
        try {
            // "B2:C3" splits into "B2" and "C3", giving columns 1 to 2 and rows 1 to 2 counted
            // from 0. The loops then pass (2,2), (2,3), (3,2) and (3,3) to SetCellContent, which
            // counts from 1. A single cell splits into one part, which serves as both corners.
            String[] ends = pRange.split(":");
            String last = ends[ends.length - 1];
            int firstColumn = CellReferenceHelper.getColumn(ends[0]);
            int firstRow = CellReferenceHelper.getRow(ends[0]);
            int lastColumn = CellReferenceHelper.getColumn(last);
            int lastRow = CellReferenceHelper.getRow(last);
            // Corners in reverse order, such as "C3:B2", make the loops run zero times and return
            // true. The first failing cell stops the run, and cells already written stay written.
            for (int row = firstRow; row <= lastRow; row++) {
                for (int column = firstColumn; column <= lastColumn; column++) {
                    if (!SetCellContent(row + 1, column + 1, pText)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes rvalue as a number and copies onto it the format of cell A1 of the "default" sheet.
     * The format is set after addCell because the Number is created without one.
     */
    public boolean SetCellDouble(int zeile, int spalte, double rvalue) throws IOException, WriteException {
        jxl.write.Number n = null;
        Cell cellFmt = null;
        WritableCell cell = null;
        WritableCellFormat cf = null;
        int column = spalte - 1;
        int row = zeile - 1;

        try {
            n = new jxl.write.Number(column, row, rvalue);
            gsheet.addCell(n);
            cellFmt = dsheet.getCell(0, 0);
            cf = new WritableCellFormat(cellFmt.getCellFormat());
            cell = gsheet.getWritableCell(column, row);
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same as SetCellDouble, but it uses the sample format of cell A4 (row_ref 3, counted from 0).
     */
    public boolean SetCellCurrency(int zeile, int spalte, double rvalue) throws IOException, WriteException {
        jxl.write.Number n = null;
        Cell cellFmt = null;
        WritableCell cell = null;
        WritableCellFormat cf = null;
        int column = spalte - 1;
        int row = zeile - 1;
        int row_ref = 3;
        try {
            n = new jxl.write.Number(column, row, rvalue);
            gsheet.addCell(n);
            cellFmt = dsheet.getCell(0, row_ref);
            cf = new WritableCellFormat(cellFmt.getCellFormat());
            cell = gsheet.getWritableCell(column, row);
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Attaches pText as a comment to the cell, counted from 1, or to a new blank at that position.
     * There is no try block here, so a WriteException reaches the caller instead of turning into
     * false.
     */
    public boolean SetCellComment(int zeile, int spalte, String pText) throws IOException, WriteException {
        WritableCell cell = null;
        WritableCellFeatures wcf = null;
        int column = spalte - 1;
        int row = zeile - 1;
        cell = getWritableCellOrBlank(column, row);
        wcf = new WritableCellFeatures();
        wcf.setComment(pText);
        cell.setCellFeatures(wcf);
        return true;
    }

    /**
     * Writes pText as a label with the sample format of cell A2 of the "default" sheet, whatever
     * format the cell had before.
     */
    public boolean SetCellText(int zeile, int spalte, String pText) throws IOException, WriteException {

        Cell cellFmt = null;
        WritableCell cell = null;
        WritableCellFormat cf = null;
        int column = spalte - 1;
        int row = zeile - 1;
        int row_ref = 1;
        try {
            Label l = new Label(column, row, pText);
            gsheet.addCell(l);
            cellFmt = dsheet.getCell(0, row_ref);
            cf = new WritableCellFormat(cellFmt.getCellFormat());

            cell = gsheet.getWritableCell(column, row);
            cell.setCellFormat(cf);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes pText as a label and keeps the cell's earlier format. The format is read before
     * addCell, because the new label replaces the old cell and its format with it.
     */
    public boolean SetCellContent(int zeile, int spalte, String pText) throws IOException, WriteException {

        Cell cellFmt = null;
        WritableCell cell = null;
        WritableCellFormat cf = null;
        int column = spalte - 1;
        int row = zeile - 1;

        try {
            cellFmt = gsheet.getCell(column, row);
            // empty cells carry no format worth keeping
            if (cellFmt.toString().indexOf("Empty") > 0 || cellFmt.toString().indexOf("Null") > 0) {
                Label l = new Label(column, row, pText);
                gsheet.addCell(l);
            } else {
                cf = new WritableCellFormat(cellFmt.getCellFormat());
                Label l = new Label(column, row, pText);
                gsheet.addCell(l);
                cell = gsheet.getWritableCell(column, row);
                cell.setCellFormat(cf);

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes a number and keeps the cell's earlier format, which is read before the new Number
     * replaces the cell.
     */
    public boolean SetCellNumber(int zeile, int spalte, double rvalue) throws IOException, WriteException {
        jxl.write.Number n = null;
        Cell cellFmt = null;
        WritableCell cell = null;
        WritableCellFormat cf = null;
        int column = spalte - 1;
        int row = zeile - 1;

        try {
            cellFmt = gsheet.getCell(column, row);
            // an empty cell has no format: the number then gets the default one
            cf = cellFmt.getCellFormat() == null ? new WritableCellFormat() : new WritableCellFormat(cellFmt.getCellFormat());

            n = new jxl.write.Number(column, row, rvalue);
            gsheet.addCell(n);

            cell = gsheet.getWritableCell(column, row);
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * pType "d2" writes rvalue as a number with numberCellFormatd2, and "t" writes pValue as text
     * with textCellFormat; the unused argument is ignored. Any other pType writes nothing and sets
     * no format, yet still returns true. Both formats are shared objects, so the cells do not get
     * a copy each.
     */
    public boolean SetCellValue(int zeile, int spalte, String pType, String pValue, double rvalue) throws IOException, WriteException {
        jxl.write.Number n = null;
        WritableCell cell = null;

        int column = spalte - 1;
        int row = zeile - 1;

        try {
            if (pType.equals("d2")) {
                n = new jxl.write.Number(column, row, rvalue);
                gsheet.addCell(n);
            } else if (pType.equals("t")) {
                Label l = new Label(column, row, pValue);
                gsheet.addCell(l);
            }
            cell = gsheet.getWritableCell(column, row);
            if (pType.equals("d2")) {
                cell.setCellFormat(numberCellFormatd2);
            } else if (pType.equals("t")) {
                cell.setCellFormat(textCellFormat);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Column spalte counts from 1. The size is breite * 256 + 100 units, so breite 10 gives 2660.
     */
    public boolean SetCellWidth(int spalte, int breite) throws IOException, WriteException {
        int column = spalte - 1;
        try {
            CellView cv = gsheet.getColumnView(column);
            cv.setSize(breite * 256 + 100);
            gsheet.setColumnView(column, cv);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Puts a blank with a coloured background at the position, counted from 1, replacing any value
     * there. Unknown names fall back to AQUA, the same colour "NONE" gives.
     */
    public boolean AddColorCell(int zeile, int spalte, String colorName) throws IOException, WriteException {
        WritableCell cell = null;
        WritableCellFormat cf = null;
        int column = spalte - 1;
        int row = zeile - 1;
        try {
            // insert blank cell
            Blank b = new Blank(column, row);
            gsheet.addCell(b);
            cell = gsheet.getWritableCell(column, row);
            cf = new WritableCellFormat(cell.getCellFormat());
            if (colorName.equals("LIGHT_GREEN")) {
                cf.setBackground(Colour.LIGHT_GREEN);
            } else if (colorName.equals("LIGHT_ORANGE")) {
                cf.setBackground(Colour.LIGHT_ORANGE);
            } else if (colorName.equals("VERY_LIGHT_YELLOW")) {
                cf.setBackground(Colour.VERY_LIGHT_YELLOW);
            } else if (colorName.equals("RED")) {
                cf.setBackground(Colour.RED);
            } else if (colorName.equals("NONE")) {
                cf.setBackground(Colour.AQUA);
            } else {
                cf.setBackground(Colour.AQUA);
            }

            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * RGB version of AddColorCell; the nearest palette colour is found before the blank replaces
     * the cell.
     */
    public boolean AddColorCellRgb(int zeile, int spalte, int r, int g, int b) throws IOException, WriteException {

        WritableCell cell = null;
        WritableCellFormat cf = null;
        Colour color;
        int column = spalte - 1;
        int row = zeile - 1;
        try {
            color = this.getNearestColour(r, g, b);
            // insert blank cell
            Blank bRgb = new Blank(column, row);
            gsheet.addCell(bRgb);
            cell = gsheet.getWritableCell(column, row);
            cf = new WritableCellFormat(cell.getCellFormat());
            cf.setBackground(color);
            cell.setCellFormat(cf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads from gsheet by the same rules as roReadCellText: positions count from 1, a position
     * outside the used area gives "", and an exception gives "ERROR".
     */
    public String ReadCellText(int zeile, int spalte) throws IOException, WriteException {
        Cell cell = null;

        String ret = "";

        int column = spalte - 1;
        int row = zeile - 1;

        try {
            if (gsheet.getRows() > row && gsheet.getColumns() > column) {
                cell = gsheet.getCell(column, row);
                ret = cell.getContents();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "ERROR";
        }

        return ret;
    }

    /**
     * Writes pFormula and gives it the sample format of cell A1 of the "default" sheet.
     */
    public boolean SetCellFormula(int zeile, int spalte, String pFormula) throws IOException, WriteException {
        Formula f = null;
        Cell cellFmt = null;
        WritableCellFormat cf = null;
        WritableCell cell = null;
        try {

            f = new Formula(spalte - 1, zeile - 1, pFormula.toString());
            gsheet.addCell(f);
            cellFmt = dsheet.getCell(0, 0);
            cf = new WritableCellFormat(cellFmt.getCellFormat());
            cell = gsheet.getWritableCell(spalte - 1, zeile - 1);
            cell.setCellFormat(cf);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes pFormula with the shared two-decimal number format and does not need dsheet, so it
     * also works after GetSheetNo.
     */
    public boolean SetCellFormulaOnly(int zeile, int spalte, String pFormula) throws IOException, WriteException {
        WritableCell cell = null;
        Formula f = null;
        try {

            f = new Formula(spalte - 1, zeile - 1, pFormula.toString());
            gsheet.addCell(f);
            cell = gsheet.getWritableCell(spalte - 1, zeile - 1);
            cell.setCellFormat(numberCellFormatd2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Unlike the setters, spalte and zeile go straight to getCell, so both count from 0. It prints
     * the column, type, format and contents to standard output, then returns the contents.
     */
    public String GetCellFormula(int zeile, int spalte) throws FormulaException {
        Cell cell = null;
        cell = gsheet.getCell(spalte, zeile);
        System.out.println("Zellenwert S" + spalte + "Z" + zeile + " " + cell.getColumn() + " - " + cell.getType() + " - " + cell.getCellFormat() + " - " + cell.getContents());
        return cell.getContents();
    }

    /**
     * The cell at column and row, both zero-based. An empty position first gets a blank, because
     * jxl keeps no format or comment set on an empty cell.
     */
    private WritableCell getWritableCellOrBlank(int column, int row) throws WriteException {
        WritableCell cell = gsheet.getWritableCell(column, row);
        // A null format marks an empty position; addCell stores the blank so that later format or
        // comment calls act on a cell the sheet holds.
        if (cell.getCellFormat() == null) {
            cell = new Blank(column, row);
            gsheet.addCell(cell);
        }
        return cell;
    }

    /**
     * Returns the palette colour whose default RGB is closest to (r, g, b), measured as the sum of
     * the three absolute differences, and caches each answer. On a tie the earlier palette entry
     * stays, since only a strictly smaller sum replaces the current best.
     */
    public Colour getNearestColour(int r, int g, int b) {
        String colorKey = "";
        Colour color = null;
        // Each channel is padded to three digits by prefixing "000" and dropping as many leading
        // characters as the number has digits: 5 gives "0005" less one character, which is "005".
        // So (5, 128, 255) becomes the key "005128255".
        String rF = "000" + String.valueOf(r);
        rF = rF.substring(String.valueOf(r).length());

        String rG = "000" + String.valueOf(g);
        rG = rG.substring(String.valueOf(g).length());

        String rB = "000" + String.valueOf(b);
        rB = rB.substring(String.valueOf(b).length());

        colorKey = rF + rG + rB;
        if (this.colorsCache == null) {
            this.colorsCache = new HashMap();
        }

        color = (Colour) this.colorsCache.get(colorKey);
        if (color == null) {
            Colour[] colors = Colour.getAllColours();
            if (colors != null && colors.length > 0) {
                Colour crtColor = null;
                int[] rgb = null;
                int diff = 0;
                // 999 is above the largest possible sum for channels from 0 to 255, which is 3 *
                // 255 = 765, so the first palette entry always becomes the starting best.
                int minDiff = 999;
                for (int i = 0; i < colors.length; i++) {
                    crtColor = colors[i];
                    rgb = new int[3];
                    rgb[0] = crtColor.getDefaultRGB().getRed();
                    rgb[1] = crtColor.getDefaultRGB().getGreen();
                    rgb[2] = crtColor.getDefaultRGB().getBlue();

                    // For example, input (250, 10, 0) against a palette entry of (255, 0, 0) gives
                    // 5 + 10 + 0 = 15.
                    diff = Math.abs(rgb[0] - r) + Math.abs(rgb[1] - g) + Math.abs(rgb[2] - b);
                    if (diff < minDiff) {
                        minDiff = diff;
                        color = crtColor;
                    }
                }
            }
            // The result is stored under the key, so the same triple later skips the palette loop.
            this.colorsCache.put(colorKey, color);
        }
        return color;
    }

}
