package unnamed;

public class GansuPowerBillParser extends BaseSmsParser {
    public GansuPowerBillParser(String text) {
        super(text);
    }

    @Override
    protected void beforeExtract() {
        // Spaces are removed only for bills naming the Gansu power company.
        if (this.currentText.contains("甘肃电力") || this.currentText.contains("国网甘肃省电力公司")) {
            this.currentText = this.currentText.replaceAll(" ", "");
        }
        // Text from "电费发行时间" to the end of its line is dropped for every message.
        this.currentText = this.currentText.replaceAll("电费发行时间.*", "");
    }

    @Override
    protected void mergeResults(ServerConfig options) {
        super.mergeResults(options);
    }

    @Override
    protected void removeInvalid() {
        super.removeInvalid();
    }

    @Override
    protected void fixEntries() {
        super.fixEntries();
    }
}
