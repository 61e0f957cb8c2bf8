/*
 * Fetches an XML document from the given address, parses it into a DOM tree, and turns each item
 * element into an Animal. The builder factory is configured before the builder is created; the
 * stream is then parsed and closed, and only after that does the XPath query run against the
 * in-memory tree. Known child tags of an item are copied by name into the matching Animal setters,
 * while unknown tags and whitespace text are skipped. Items come back in document order, and any
 * URL, network or parse failure is thrown to the caller instead of producing a partial list.
 */
package lost.animal.parser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import lost.animal.abandoned.search.AnimalParser;
import lost.animal.object.Animal;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AnimalApiParser implements AnimalParser {



    /**
     * Reads the whole response synchronously before returning, and returns an empty list when no
     * item element matches.
     */
    @Override
    public ArrayList<Animal> getAnimalListXPath(String urlString) throws Exception {

        ArrayList<Animal> animals = new ArrayList<>();

        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // 외부 엔티티 로딩 차단 (지원하지 않는 파서는 기본 설정 사용)
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 기본 설정으로 계속 진행
        }
        // Keeps entity references as reference nodes in the DOM instead of replacing them with
        // their replacement text.
        documentBuilderFactory.setExpandEntityReferences(false);
        // Feature settings only affect builders created after they are set, so they have to come
        // before this call.
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        URL url = new URL(urlString);
        Document document;
        // The stream is closed when parsing ends or throws; the DOM is already complete by then,
        // so nothing later reads from the connection.
        try (InputStream inputStream = url.openStream()) {
            InputSource inputSource = new InputSource(inputStream);
            // Tells the parser to decode the byte stream as UTF-8 rather than detect the encoding
            // from the document.
            inputSource.setEncoding("UTF-8");

            document = documentBuilder.parse(inputSource);
        }

        // Selects every item element that has an element parent, at any depth; for example,
        // items/item and body/item both match, but a root element named item does not.
        XPathExpression xPathExpression = xpath.compile("//*/item");

        NodeList nodeList = (NodeList) xPathExpression
                .evaluate(document, XPathConstants.NODESET);


        for (int i = 0; i < nodeList.getLength(); i++) {
            // These child nodes include the whitespace text between tags, not just the elements.
            NodeList tmpNodeList = (NodeList) nodeList.item(i).getChildNodes();

            Animal animal = new Animal();


            for(int j = 0; j < tmpNodeList.getLength(); j++){

                // Indentation between child elements shows up as #text nodes, which carry no
                // field.
                if (tmpNodeList.item(j).getNodeName().equals("#text")){
                    // 텍스트 노드는 무시
                }else{
                    // Each tag maps to one setter, and continue skips the remaining comparisons. A
                    // repeated tag overwrites the earlier value, and a missing tag leaves that
                    // Animal field untouched. getTextContent returns all descendant text, so
                    // <weight>5</weight> gives "5".
                    if (tmpNodeList.item(j).getNodeName().equals("age")){

                        animal.setAge(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("careAddr")){
                        animal.setShelter_address(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("careNm")){
                        animal.setShelter_name(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("careTel")){
                        animal.setShelter_tel(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("colorCd")){
                        animal.setColor(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("desertionNo")){
                        // The record number is not stored as is: it is appended to a fixed
                        // detail-page prefix, so a value of 12345 gives that prefix ending in
                        // desertion_no=12345.
                        animal.setDetail_url("http://www.animal.go.kr/portal_rnl/abandonment/public_view.jsp?desertion_no="+tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("happenDt")){
                        animal.setRegistration_date(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("happenPlace")){
                        animal.setFind_location(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("kindCd")){
                        animal.setBreeds(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("neuterYn")){
                        animal.setNeutral(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("noticeEdt")){
                        animal.setNotify_edt(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("noticeNo")){
                        animal.setNotify_number(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("noticeSdt")){
                        animal.setNotify_sdt(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("officetel")){
                        animal.setOffice_tel(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("orgNm")){
                        animal.setOffice_name(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("popfile")){
                        animal.setImage(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("processState")){
                        animal.setState(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("sexCd")){
                        animal.setSex(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("specialMark")){
                        animal.setFeature(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                    if (tmpNodeList.item(j).getNodeName().equals("weight")){
                        animal.setWeight(tmpNodeList.item(j).getTextContent());
                        continue;
                    }
                }
            }
            // Added even when no known tag was present, so the list holds one entry per matched
            // item.
            animals.add(animal);
        }

        return animals;
    }
}
