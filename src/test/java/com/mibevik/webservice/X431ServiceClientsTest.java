package com.mibevik.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.car.result.DiagSoftOrderResult;
import com.car.result.DiagSoftPriceResult;
import com.car.result.LoginResult;
import com.car.result.MessagePageResult;
import com.car.result.StateResult;
import com.car.result.UserOrderListResult;
import com.car.result.X431PadSoftListResult;
import com.mibevik.entity.DiagSoftOrder;
import com.mibevik.entity.DiagSoftOrderInfo;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.UserOrder;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.http.ServerAddress;
import com.mibevik.server.X431Server;
import com.mibevik.service.GetConfigTool;
import com.mibevik.util.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the x431frame screens rest on, through the real SOAP clients and the downloaded configuration, against
 * the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class X431ServiceClientsTest {
    private static final String SERIAL = "968590001234";
    private static final int LAN_EN = 1001;
    private static X431Server server;

    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = X431Server.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddress.PROPERTY);
        server.stop();
    }

    @Before
    public void downloadConfiguration() {
        context = RuntimeEnvironment.getApplication();
        MyApplication.getInstance().setContext(context);
        InterfaceDao.getConfigFile(false);
    }

    /** A new user who owns a new SERIAL (a USD product), logged in: {cc, token}. */
    private static String[] owner(String name) {
        String cc = server.addUser(name, "secret1", name + "@example.com");
        server.addProduct(SERIAL, "EasyDiagV2.0", "reg-pw", X431Server.USD);
        server.assignProduct(SERIAL, cc);
        return new String[] { cc, server.issueToken(cc) };
    }

    private static <T extends WebServiceBase> T as(T client, String[] user) {
        client.setCc(user[0]);
        client.setToken(user[1]);
        return client;
    }

    @Test
    public void configurationIsStoredAndMapsOperationsToTheStandIn() {
        assertTrue(new File(context.getFilesDir(), GetConfigTool.CONFIG_NAME).exists());
        String url = InterfaceDao.search("userLogin");
        assertTrue(url, url.startsWith("http://" + server.address() + "/"));
        assertNull(InterfaceDao.search("noSuchOperation"));
    }

    @Test
    public void loginWithTheRightPasswordGivesTheUsersCcAndNewToken() throws Exception {
        String cc = server.addUser("loginok", "secret1", "loginok@example.com");

        LoginResult result = new WebServiceClient().userLogin(context, "loginok", "1.0", "secret1");

        assertEquals(0, result.getCode());
        assertEquals(cc, result.getCc());
        assertEquals(server.tokenOf(cc), result.getToken());
    }

    @Test
    public void loginFailuresCarryTheCodesTheLoginScreenHandles() throws Exception {
        String cc = server.addUser("loginbad", "secret1", "loginbad@example.com");
        WebServiceClient client = new WebServiceClient();

        assertEquals(383, client.userLogin(context, "loginbad", "1.0", "wrong12").getCode());
        assertEquals(384, client.userLogin(context, "nobody", "1.0", "secret1").getCode());
        server.setUserLocked(cc, true);
        assertEquals(398, client.userLogin(context, "loginbad", "1.0", "secret1").getCode());
        assertNull(server.tokenOf(cc));
    }

    @Test
    public void circleMessagesComeAPageAtATime() throws Exception {
        CircleService[] users = new CircleService[3];
        for (int i = 0; i < users.length; i++) { // the circle's admin and two who ask to join it
            String cc = server.addUser("circle" + i, "secret1", "circle" + i + "@example.com");
            users[i] = new CircleService();
            users[i].setCc(cc);
            users[i].setToken(server.issueToken(cc));
        }
        int admin = Integer.parseInt(users[0].getCc());
        users[0].createPrivateCircle(admin, users[0].getCircleTypeList(LAN_EN).getCircleTypeList().get(0).getCircleTypeId(), "Garage", "");
        Integer circleId = users[0].getPrivateCircleList(admin).getCircleInfoList().get(0).getCircleId();
        users[1].sendJoinCirlceMessage(users[1].getCc(), circleId, 1);
        users[2].sendJoinCirlceMessage(users[2].getCc(), circleId, 1);
        MessagePageResult page = users[0].getMessageListByPage(admin, 2, 1, 0);
        assertEquals(2, page.getPageNo());
        assertEquals(1, page.getDataList().size());
    }

    @Test
    public void softListHoldsCommonAndBoughtSoftsAndPriceIsInTheProductsCurrency() throws Exception {
        String[] user = owner("softs");
        server.grantSoft(SERIAL, 2);
        server.setPrice(3, X431Server.USD, 24.5);

        X431PadSoftListResult list = new X431PadDiagSoftService().queryLatestDiagSoftsForEzDiag(user[0], user[1],
                SERIAL, LAN_EN, LAN_EN, "android");
        DiagSoftPriceResult price = as(new ProductService(), user).getSoftPrice(SERIAL, 3, LAN_EN);

        assertEquals(0, list.getCode());
        List<String> packages = new ArrayList<String>();
        for (X431PadSoftDTO dto : list.getDtoList()) {
            packages.add(dto.getSoftPackageID());
        }
        Collections.sort(packages);
        assertEquals("[AUDI, DEMO, EOBD]", packages.toString());
        assertEquals(0, price.getCode());
        assertEquals(X431Server.USD, price.getDiagSoftPriceList().get(0).getCurrencyId());
        assertEquals(24.5, price.getDiagSoftPriceList().get(0).getPrice(), 0.001);
    }

    @Test
    public void anOrderIsCreatedUnpaidAndListedForTheUser() throws Exception {
        String[] user = owner("orders");
        ProductService service = as(new ProductService(), user);
        DiagSoftOrderInfo line = new DiagSoftOrderInfo();
        line.setSoftId(3);
        line.setSerialNo(SERIAL);
        line.setCurrencyId(X431Server.USD);
        DiagSoftOrder order = new DiagSoftOrder();
        order.setCc(user[0]);
        order.setSerialNo(SERIAL);
        order.setCurrencyId(X431Server.USD);
        order.setTotalPrice("24.9");
        order.setSoftOrderList(Collections.singletonList(line));

        DiagSoftOrderResult created = service.createDiagSoftOrder(order);
        UserOrderListResult listed = service.getUserOrderList(user[0], SERIAL);

        assertEquals(0, created.getCode());
        assertNotNull(created.getOrderSn());
        assertEquals(0, server.orderStatus(created.getOrderSn()));
        assertEquals(0, listed.getCode());
        UserOrder found = null;
        for (UserOrder o : listed.getUserOrder()) {
            if (created.getOrderSn().equals(o.getOrderSN())) {
                found = o;
            }
        }
        assertNotNull(found);
        assertEquals(0, found.getStatus());
        assertEquals(server.orderTotal(created.getOrderSn()), found.getTotalPrice(), 0.001);
    }

    @Test
    public void productActivationWithTheRightPasswordIsRefused() throws Exception {
        String cc = server.addUser("activate", "secret1", "activate@example.com");
        server.addProduct("968590009999", "EasyDiagV2.0", "reg-pw", X431Server.USD);
        ProductService service = as(new ProductService(), new String[] { cc, server.issueToken(cc) });

        StateResult wrong = service.registerProductForPad("968590009999", "vendor", "bad-pw");
        StateResult right = service.registerProductForPad("968590009999", "vendor", "reg-pw");

        assertEquals(655, wrong.getCode());
        assertEquals(650, right.getCode());
        assertNull(server.ownerOf("968590009999"));
    }

    @Test
    public void aCallWithAnInvalidTokenGetsCodeMinusOne() throws Exception {
        String[] user = owner("token");
        ProductService service = as(new ProductService(), new String[] { user[0], "0123456789abcdef" });

        assertEquals(-1, service.getUserOrderList(user[0], SERIAL).getCode());
        assertEquals(0, as(new ProductService(), user).getUserOrderList(user[0], SERIAL).getCode());
    }
}
