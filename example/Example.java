/*
 * Fills a report from a template workbook the way a caller does, then reads it back.
 * Usage: Example <template.xls> <output.xls>
 */
public class Example {

    public static void main(String[] args) throws Exception {
        MSOExcel excel = new MSOExcel();
        if (!excel.CreateExcel(args[1], args[0])) {
            System.exit(1);
        }
        excel.GetSheet("Report");
        excel.SetCellText(2, 1, "Artikel");
        excel.SetCellDouble(2, 2, 1234.5);
        excel.SetCellCurrency(3, 2, 99.9);
        excel.SetCellFormula(4, 2, "B2+B3");
        // GetCellFormula counts from 0: row 3, column 1 is B4.
        String formula = excel.GetCellFormula(3, 1);
        excel.CloseExcel();

        MSOExcel reader = new MSOExcel();
        reader.roOpenExcel(args[1]);
        reader.roGetSheet("Report");
        for (int zeile = 1; zeile <= 3; zeile++) {
            System.out.println("A" + zeile + "=" + reader.roReadCellText(zeile, 1)
                    + " B" + zeile + "=" + reader.roReadCellText(zeile, 2));
        }
        System.out.println("B4 formula=" + formula);
    }
}
