/*
 * Builds an export of a reader's group once an install id is available, and broadcasts it under
 * EXPORT_RESULT. doInBackground only asks InstallIdManager for the id, passing this task as the
 * listener. The work happens in onInstallId, which picks an exporter by the group's exchange
 * version. An unrecognised version, or a null from the exporter, is sent as an empty byte array.
 */
package app.task;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.reader.Group2;
import install.InstallIdListener;
import install.InstallIdManager;
import install.KeyExporter;
import install.MimeExporter;

public class ExportResultTask extends BackgroundTask implements InstallIdListener {

    private String readerId;
    private String payload;

    public ExportResultTask(String readerId, String payload) {
        this.readerId = readerId;
        this.payload = payload;
    }

    /**
     * The group is looked up by readerId, and the payload given at construction is used only by
     * the MIME exporters.
     */
    @Override
    public void onInstallId(String installId) {
        Intent intent = new Intent(IntentActions.EXPORT_RESULT);
        Group2 group = ComponentRegistry.getInstance(GroupRepository.class)
                .getGroup(readerId);

        byte[] result = null;
        byte[] rawData = null;
        if ("1.0".equals(group.getExchangeVersion())) {
            result = KeyExporter.exportKey(group, installId);
        } else if ("2.0".equals(group.getExchangeVersion())) {
            result = MimeExporter.exportMime(group, installId, payload);
        } else if ("3.0".equals(group.getExchangeVersion())) {
            result = MimeExporter.exportMime(group, installId, payload);
            if (result != null) {
                // Adds 'A' - 1 (64) to byte 4, so a byte value of 1 becomes 'A' and 2 becomes 'B';
                // the array needs at least five bytes.
                result[4] = (byte)(result[4] + 'A' - 1);
                // rawData points to the same array, so RAW_EXPORT_DATA carries the shifted MIME
                // bytes while result is replaced below by the XML.
                rawData = result;
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                try {
                    DocumentBuilder dBuilder = documentBuilderFactory.newDocumentBuilder();
                    Document doc = dBuilder.newDocument();
                    Element root = doc.createElement("R");
                    doc.appendChild(root);
                    root.setAttribute("v","1.0");
                    Element groupId = doc.createElement("G");
                    // Only the first ten characters of the group identifier are written; the
                    // identifier must be at least ten characters long, or substring throws.
                    groupId.setAttribute("v", group.getIdentifier().substring(0,10));
                    root.appendChild(groupId);
                    Element data = doc.createElement("D");
                    // The MIME bytes are decoded with the platform default charset to form the
                    // text of the D element.
                    data.setTextContent(new String(result));
                    root.appendChild(data);

                    StringWriter writer = new StringWriter();
                    StreamResult resultsp = new StreamResult(writer);
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer = tf.newTransformer();
                    transformer.setOutputProperty(OutputKeys.INDENT, "no");
                    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                    transformer.transform(new DOMSource(doc), resultsp);
                    // The serialized R element, with its v attribute and G and D children,
                    // replaces result as bytes in the default charset.
                    String xmlString = writer.getBuffer().substring(0);
                    result = xmlString.getBytes();


                    // EXTRA_GROUP is added only when the XML was built; on a parser or transformer
                    // exception, result keeps the shifted MIME bytes.
                    intent.putExtra("EXTRA_GROUP", group.toGroup());
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (TransformerException e) {
                    e.printStackTrace();
                }
            }
        }

        intent.putExtra(Intent.EXTRA_RETURN_RESULT, result == null ? new byte[0] : result);
        if (rawData != null) {
            intent.putExtra("RAW_EXPORT_DATA", rawData);
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
    }

    @Override
    protected void doInBackground() {
        InstallIdManager.getInstance().fetchInstallId(this);
    }
}
